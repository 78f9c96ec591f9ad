/*
 * Holds constant names identifying cache manager types.
 */
package com.dallalio.framework.cache.spring;

/**
 * 缓存管理器类型
 * 
 *
 */
public class CacheManagerType {
	
	/**
	 * Private so the class is never instantiated.
	 */
	private CacheManagerType() {}

    public static final String MULTI_LEVEL_CACHE_MANAGER_REDIS = "multilevelCacheRedis";


}
