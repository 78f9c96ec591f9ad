package com.dallalio.framework.common.cache.spring.anno;

/**
 * 缓存类型
 *
 */
public enum CacheType {

    /**
     * 远程
     */
    REMOTE,
    /**
     * 本地
     */
    LOCAL
}
