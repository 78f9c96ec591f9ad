package com.dallalio.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.dallalio.framework.locks.Lock;
import com.dallalio.framework.locks.annotation.Lock4j;
import com.dallalio.framework.locks.annotation.Lock4jAspect;
import com.dallalio.framework.locks.template.LocalLockTemplate;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class FrameworkTest {

    public static class Locked {
        @Lock4j(key = "k")
        public String run() {
            return "ran";
        }

        @Lock4j(lockMode = "NONE")
        public String none() {
            return "none";
        }
    }

    @Test
    public void lock4jRunsUnderTheKeysLock() {
        AnnotationConfigApplicationContext context =
                new AnnotationConfigApplicationContext(Lock4jAspect.class, LocalLockTemplate.class, Locked.class);
        Locked bean = context.getBean(Locked.class);
        Lock lock = context.getBean(LocalLockTemplate.class).getLock("k");
        lock.lock();
        ExecutionException e = assertThrows(ExecutionException.class, () -> CompletableFuture.supplyAsync(bean::run).get());
        assertTrue(e.getCause() instanceof IllegalStateException);
        assertFalse(CompletableFuture.supplyAsync(lock::unlock).join());
        assertTrue(lock.unlock());
        assertEquals("ran", bean.run());
        assertThrows(IllegalStateException.class, bean::none);
    }
}
