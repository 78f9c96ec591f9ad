package com.dallalio.framework.locks;

/**
 * The mode of a LockTemplate.
 */
public enum LockMode {
	/** A lock held in this JVM only. */
	LOCAL
}
