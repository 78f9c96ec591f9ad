/*
 * Declares a provider that returns a Lock subtype for a string key and reports a LockMode.
 */
package com.dallalio.framework.locks.template;

import com.dallalio.framework.locks.Lock;
import com.dallalio.framework.locks.LockMode;

public interface LockTemplate<T extends Lock>{
	T getLock(String key);
	LockMode getLockMode();
}
