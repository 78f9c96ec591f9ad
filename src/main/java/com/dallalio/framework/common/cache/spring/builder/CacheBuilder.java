package com.dallalio.framework.common.cache.spring.builder;

import com.dallalio.framework.common.cache.spring.anno.CacheType;

import org.springframework.cache.Cache;

/**
 * Builds Spring caches keyed by the composite name, so one logical name with different expiry
 * settings maps to distinct caches.
 */
public interface CacheBuilder {

    String SEPARATE_CHAR = "|";

    /**
     * Text form used for null values.
     */
    String NULL_CHAR = "null";

    /**
     * 设置缓存根据cacheName, 缓存过期时间和空值缓存过期时间
     *
     * @param cacheName 缓存名称
     * @param expire 缓存过期时间
     * @param nullExpire 空值缓存过期时间
     * @param refreshTime 半自动刷新时间
     * @return 构建出来的缓存对象
     */
    Cache getCache(String cacheName, int expire, int nullExpire, int refreshTime);

    /**
     * 本地/远程
     *
     * @return 返回缓存属性
     */
    CacheType getCacheType();

    /**
     * 构造复合缓存名称
     *
     * @param cacheName 缓存名称
     * @param expire 缓存过期时间
     * @param nullExpire 空值缓存过期时间
     * @param refreshTime 半自动刷新时间
     * @return 返回复合缓存名称
     */
    static String getCacheName(String cacheName, int expire, int nullExpire, int refreshTime) {

        // Joins the four parts with "|", so name "user" with expire 60, nullExpire 10, refreshTime
        // 5 gives "user|60|10|5". A cacheName that itself contains "|" makes the composite name
        // ambiguous to split.
        return cacheName + SEPARATE_CHAR + expire + SEPARATE_CHAR + nullExpire + SEPARATE_CHAR + refreshTime;
    }

}
