/*
 * Around advice for @Lock4j. It derives a key and takes the first LockTemplate bean of the
 * annotation's type whose mode matches. It acquires that key's lock in one of three ways, runs the
 * method and releases the lock afterwards.
 */
package com.dallalio.framework.locks.annotation;

import com.dallalio.framework.locks.Lock;

import java.util.concurrent.TimeUnit;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.EnableAspectJAutoProxy;

/**
 * Runs methods annotated @Lock4j under the lock of their key.
 */
@Aspect
@EnableAspectJAutoProxy
public class Lock4jAspect {

    private final ApplicationContext context;

    public Lock4jAspect(ApplicationContext context) {
        this.context = context;
    }

    @Around("@annotation(lock4j)")
    public Object around(ProceedingJoinPoint point, Lock4j lock4j) throws Throwable {
        // An empty key falls back to the declaring type name plus "." plus the method name, so all
        // calls to one method share one lock.
        String key = lock4j.key().isEmpty()
                ? point.getSignature().getDeclaringTypeName() + "." + point.getSignature().getName() : lock4j.key();
        // An empty lockMode accepts any template. Otherwise the mode must equal the enum name, and
        // no match throws IllegalStateException, as with "NONE".
        Lock lock = context.getBeansOfType(lock4j.lockTemplate()).values().stream()
                .filter(t -> lock4j.lockMode().isEmpty() || t.getLockMode().name().equals(lock4j.lockMode()))
                .findFirst().orElseThrow(IllegalStateException::new).getLock(key);
        // block false makes a single attempt. A positive acquireTimeout waits up to that many
        // milliseconds. Otherwise it waits without limit.
        boolean locked = true;
        if (!lock4j.block()) {
            locked = lock.tryLock();
        } else if (lock4j.acquireTimeout() > 0) {
            locked = lock.tryLock(lock4j.acquireTimeout(), TimeUnit.MILLISECONDS);
        } else {
            lock.lock();
        }
        if (!locked) {
            // Throws before proceeding, so the method never runs without the lock.
            throw new IllegalStateException("Lock not acquired: " + key);
        }
        try {
            return point.proceed();
        } finally {
            // Runs even when the method throws, so the lock is always released.
            lock.unlock();
        }
    }
}
