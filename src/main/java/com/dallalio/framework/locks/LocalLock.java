/*
 * Adapts a ReentrantLock to the framework Lock interface, so the owning thread can reacquire it
 * and must unlock once per acquisition.
 */
package com.dallalio.framework.locks;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A Lock held in this JVM, on a ReentrantLock.
 */
public class LocalLock implements Lock {
	private final ReentrantLock lock = new ReentrantLock();

	@Override
	public void lock() {
		lock.lock();
	}

	@Override
	public boolean tryLock() {
		return lock.tryLock();
	}

	@Override
	public boolean tryLock(long time, TimeUnit unit) {
		try {
			return lock.tryLock(time, unit);
		} catch (InterruptedException e) {
			// Restores the interrupt flag and reports failure instead of throwing.
			Thread.currentThread().interrupt();
			return false;
		}
	}

	@Override
	public boolean unlock() {
		// A thread that does not own the lock gets false instead of an
		// IllegalMonitorStateException.
		if (!lock.isHeldByCurrentThread()) {
			return false;
		}
		lock.unlock();
		return true;
	}
}
