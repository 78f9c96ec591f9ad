/*
 * Tests three pieces end to end: lock contention through the aspect, the HTTP client against a
 * loopback JDK HttpServer that echoes the method, Content-Type and body, and per-value expiry in
 * the Caffeine cache.
 */
package com.dallalio.framework;

import com.dallalio.framework.common.cache.spring.builder.CaffeineCacheBuilder;
import com.dallalio.framework.common.http.client.UrlConnectionHttpClient;
import com.dallalio.framework.locks.annotation.Lock4j;
import com.dallalio.framework.locks.annotation.Lock4jAspect;
import com.dallalio.framework.locks.template.LocalLockTemplate;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.junit.Assert;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class FrameworkTest extends Assert {

    public static class Locked {
        @Lock4j(key = "k")
        public String run() {
            return "ran";
        }

        /**
         * "NONE" matches no template's mode, so calling this method throws.
         */
        @Lock4j(lockMode = "NONE")
        public void none() {
        }
    }

    @Test
    public void lock4jRunsUnderTheKeysLock() {
        var context = new AnnotationConfigApplicationContext(Lock4jAspect.class, LocalLockTemplate.class, Locked.class);
        var bean = context.getBean(Locked.class);
        var lock = context.getBean(LocalLockTemplate.class).getLock("k");
        // While this thread holds "k", run on another thread fails with IllegalStateException,
        // which CompletableFuture wraps, hence getCause.
        lock.lock();
        assertTrue(CompletableFuture.supplyAsync(bean::run).handle((r, e) -> e.getCause() instanceof IllegalStateException).join());
        // A pool thread does not own the lock, so its unlock returns false.
        assertFalse(CompletableFuture.supplyAsync(lock::unlock).join());
        assertTrue(lock.unlock());
        assertEquals("ran", bean.run());
        assertThrows(IllegalStateException.class, bean::none);
    }

    @Test
    public void httpClientSendsAndReads() throws Exception {
        // Port 0 lets the system pick a free port.
        var server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A length of 0 makes the response chunked, so any amount of echoed body can follow.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write((exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type") + " ").getBytes());
            exchange.getRequestBody().transferTo(exchange.getResponseBody());
            exchange.close();
        });
        server.start();
        var url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        var client = new UrlConnectionHttpClient();
        // A GET sends no Content-Type, so the echoed header reads "null".
        assertEquals("GET null ", client.get(url));
        assertEquals("POST application/x-www-form-urlencoded a=1+%26+%C3%A9", client.post(url, Map.of("a", "1 & é"), null));
        var file = File.createTempFile("download", null);
        // "POST application/json;charset=UTF-8 " is 36 bytes, and "é" adds 2 bytes in UTF-8,
        // giving 38.
        assertEquals(38, client.downloadFile(url, "é", file));
        assertEquals("POST application/json;charset=UTF-8 é", Files.readString(file.toPath()));
        server.stop(0);
        // Once the server has stopped, the connection fails and surfaces as IOException.
        assertThrows(IOException.class, () -> client.get(url));
    }

    @Test
    public void caffeineCacheExpiresNullsFirst() throws Exception {
        var builder = new CaffeineCacheBuilder();
        var cache = builder.getCache("user", 60, 1, 5);
        assertEquals("user|60|1|5", cache.getName());
        assertSame(cache, builder.getCache("user", 60, 1, 5));
        // A different expire produces a different name and therefore a different cache.
        assertNotSame(cache, builder.getCache("user", 30, 1, 5));
        cache.put("a", "b");
        // The null is stored as NullValue, so get returns a wrapper holding null.
        cache.put("n", null);
        assertNull(cache.get("n").get());
        Thread.sleep(1100);
        // After 1.1 seconds the 1-second null entry has expired, while "a" with 60 seconds
        // remains.
        assertNull(cache.get("n"));
        assertEquals("b", cache.get("a").get());
    }
}
