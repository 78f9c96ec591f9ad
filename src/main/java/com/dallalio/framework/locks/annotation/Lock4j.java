/*
 * Marks a method with the lock settings to apply when it is called: which LockTemplate subtype to
 * use, a lock mode string, a key, whether to block, and how long to wait.
 */
package com.dallalio.framework.locks.annotation;

import com.dallalio.framework.locks.template.LockTemplate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * RUNTIME retention keeps these values readable by reflection while the program runs; the defaults
 * are an empty mode and key, no blocking, and a zero timeout.
 */
@Target(value = {ElementType.METHOD})
@Retention(value = RetentionPolicy.RUNTIME)
public @interface Lock4j {

    // 使用哪个模板类对象
    Class<? extends LockTemplate> lockTemplate() default LockTemplate.class;

    // 锁模式
    String lockMode() default "";

    // 使用的key
    String key() default "";

    // 是否阻塞等待锁
    boolean block() default false;

    // 阻塞多久
    long acquireTimeout() default 0;

}
