package com.dallalio.framework.common.cache.spring.anno;

/**
 * 缓存源
 *
 */
public enum CacheSource {

    /**
     * 本地 ehcache
     */
    EHCACHE,
    /**
     * 本地 caffeine
     */
    CAFFEINE,

    /**
     * 远程 redisson Redis
     */
    REDISSON_REDIS,
    /**
     * 远程 spring redis
     */
    REDIS
}
