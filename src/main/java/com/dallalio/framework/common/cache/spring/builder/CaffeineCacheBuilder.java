/*
 * Builds Spring Cache wrappers over Caffeine and keeps one per composed name from
 * CacheBuilder.getCacheName. Each entry expires a fixed number of seconds after it is written:
 * nullExpire seconds for cached nulls and expire seconds for any other value.
 */
package com.dallalio.framework.common.cache.spring.builder;

import com.dallalio.framework.common.cache.spring.anno.CacheType;
import com.github.benmanes.caffeine.cache.Caffeine;
import com.github.benmanes.caffeine.cache.Expiry;

import java.time.Duration;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.cache.Cache;
import org.springframework.cache.caffeine.CaffeineCache;
import org.springframework.cache.support.NullValue;

/**
 * Local Caffeine caches; refreshTime only joins the name: there is no loader to refresh from.
 */
public class CaffeineCacheBuilder implements CacheBuilder {

    /**
     * Keyed by the composed name, so repeating the same four arguments returns the same cache,
     * while changing any one of them builds a separate cache.
     */
    private final ConcurrentHashMap<String, Cache> caches = new ConcurrentHashMap<>();

    @Override
    public Cache getCache(String cacheName, int expire, int nullExpire, int refreshTime) {
        // computeIfAbsent builds at most one cache per name, even under concurrent calls.
        // CaffeineCache stores a null value as NullValue.INSTANCE, so the identity check in the
        // expiry picks nullExpire for those entries.
        return caches.computeIfAbsent(CacheBuilder.getCacheName(cacheName, expire, nullExpire, refreshTime),
                name -> new CaffeineCache(name, Caffeine.newBuilder()
                        .expireAfter(Expiry.writing((Object key, Object value) ->
                                Duration.ofSeconds(value == NullValue.INSTANCE ? nullExpire : expire)))
                        .build()));
    }

    @Override
    public CacheType getCacheType() {
        return CacheType.LOCAL;
    }
}
