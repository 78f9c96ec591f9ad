package com.dallalio.framework.locks.annotation;

import com.dallalio.framework.locks.Lock;
import com.dallalio.framework.locks.template.LockTemplate;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.EnableAspectJAutoProxy;

/**
 * Runs each method annotated @Lock4j under the lock of its key, taken from a LockTemplate bean.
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
        LockTemplate<?> template = context.getBeansOfType(lock4j.lockTemplate()).values().stream()
                .filter(t -> lock4j.lockMode().isEmpty() || t.getLockMode().name().equals(lock4j.lockMode()))
                .findFirst()
                .orElseThrow(() -> new IllegalStateException("No lock template of mode " + lock4j.lockMode()));
        Method method = ((MethodSignature) point.getSignature()).getMethod();
        String key = lock4j.key().isEmpty() ? method.getDeclaringClass().getName() + "." + method.getName() : lock4j.key();
        Lock lock = template.getLock(key);
        boolean locked;
        if (!lock4j.block()) {
            locked = lock.tryLock();
        } else if (lock4j.acquireTimeout() > 0) {
            locked = lock.tryLock(lock4j.acquireTimeout(), TimeUnit.MILLISECONDS);
        } else {
            lock.lock();
            locked = true;
        }
        if (!locked) {
            throw new IllegalStateException("Lock not acquired: " + key);
        }
        try {
            return point.proceed();
        } finally {
            lock.unlock();
        }
    }
}
