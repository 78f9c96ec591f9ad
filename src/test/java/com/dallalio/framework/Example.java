/*
 * Wires a Caffeine cache and a @Lock4j method into a small Spring context and prints the cache
 * name followed by the greeting.
 */
package com.dallalio.framework;

import com.dallalio.framework.common.cache.spring.builder.CaffeineCacheBuilder;
import com.dallalio.framework.locks.annotation.Lock4j;
import com.dallalio.framework.locks.annotation.Lock4jAspect;
import com.dallalio.framework.locks.template.LocalLockTemplate;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class Example {

    @Lock4j(key = "example")
    public String run(Object name) {
        return "hi " + name;
    }

    public static void main(String[] args) {
        // Entries live 60 seconds and nulls 10 seconds. The 5 only becomes part of the name.
        var cache = new CaffeineCacheBuilder().getCache("user", 60, 10, 5);
        cache.put("k", "world");
        // Registering Lock4jAspect makes Spring proxy Example, so run executes under the "example"
        // lock. try closes the context.
        try (var context = new AnnotationConfigApplicationContext(Lock4jAspect.class, LocalLockTemplate.class, Example.class)) {
            // cache.get returns a wrapper, and get() unwraps "world", giving "hi world".
            System.out.println(cache.getName() + " " + context.getBean(Example.class).run(cache.get("k").get()));
        }
    }
}
