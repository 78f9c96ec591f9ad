/*
 * Keeps one LocalLock per key for the life of the template, so every caller asking for the same
 * key shares one lock.
 */
package com.dallalio.framework.locks.template;

import com.dallalio.framework.locks.LocalLock;
import com.dallalio.framework.locks.LockMode;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands out one LocalLock for each key.
 */
public class LocalLockTemplate implements LockTemplate<LocalLock> {
	private final ConcurrentHashMap<String, LocalLock> locks = new ConcurrentHashMap<>();

	@Override
	public LocalLock getLock(String key) {
		// Creation is atomic, so concurrent first requests get the same instance. Entries are
		// never removed.
		return locks.computeIfAbsent(key, k -> new LocalLock());
	}

	@Override
	public LockMode getLockMode() {
		return LockMode.LOCAL;
	}
}
