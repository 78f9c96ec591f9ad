/*
 * Declares a lock contract: blocking acquire, immediate or timed attempts, and a release that
 * reports success as a boolean.
 */
package com.dallalio.framework.locks;

import java.util.concurrent.TimeUnit;

public interface Lock {
	void lock();
	boolean tryLock();
	boolean tryLock(long time ,TimeUnit unit);
	boolean unlock();
}
