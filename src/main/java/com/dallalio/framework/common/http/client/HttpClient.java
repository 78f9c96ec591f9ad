package com.dallalio.framework.common.http.client;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

/**
 * Contract for a blocking HTTP client; every request method throws IOException on transport
 * failure instead of returning null.
 */
public interface HttpClient {
    String DEFAULT_CHARSET = "UTF-8";

    String get(String url) throws IOException;

    String post(String url, Map<String, Object> paramMap, Map<String, String> headerMap) throws IOException;

    /**
     * readTimeout is in milliseconds, as in the download overloads; the overloads without it leave
     * the timeout to the implementation.
     */
    String post(String url, Map<String, Object> paramMap, Map<String, String> headerMap, int readTimeout) throws IOException;

    String post(String url, String paramJson, Map<String, String> headerMap) throws IOException;

    String post(String url, String paramJson, Map<String, String> headerMap, int readTimeout) throws IOException;

    /**
     * charset names the encoding of the JSON body; the shorter overloads have DEFAULT_CHARSET
     * declared for this purpose.
     */
    String post(String url, String paramJson, Map<String, String> headerMap, int readTimeout, String charset) throws IOException;

    /**
     * 下载链接资源到输出流
     *
     * @param url 下载链接
     * @param dest 输出流
     * @return 总字节数
     * @throws IOException 异常
     */
    long downloadFile(String url, OutputStream dest) throws IOException;

    /**
     * 下载链接资源到本地路径
     *
     * @param url 下载链接
     * @param saveFile 文件保存路径
     * @return 总字节数
     * @throws IOException 异常
     */
    long downloadFile(String url, File saveFile) throws IOException;

    /**
     * post下载链接资源到本地路径
     *
     * @param url 下载链接
     * @param paramJson json字符串类型参数
     * @param saveFile 文件保存路径
     * @return 总字节数
     * @throws IOException 异常
     */
    long downloadFile(String url, String paramJson, File saveFile) throws IOException;

    /**
     * post下载链接资源到本地路径
     *
     * @param url 下载链接
     * @param paramJson json字符串类型参数
     * @param headerMap 请求头参数
     * @param saveFile 文件保存路径
     * @return 总字节数
     * @throws IOException 异常
     */
    long downloadFile(String url, String paramJson, Map<String, String> headerMap, File saveFile) throws IOException;

    /**
     * post下载链接资源到本地路径
     *
     * @param url 下载链接
     * @param paramJson json字符串类型参数
     * @param headerMap 请求头参数
     * @param saveFile 文件保存路径
     * @param readTimeout 超时时间 毫秒级别
     * @return 总字节数
     * @throws IOException 异常
     */
    long downloadFile(String url, String paramJson, Map<String, String> headerMap, File saveFile, int readTimeout) throws IOException;

    /**
     * Default does nothing, so implementations without pooled connections or threads need not
     * override it; callers should still invoke it once when the client is no longer used.
     */
    default void destroy() {
    }
}
