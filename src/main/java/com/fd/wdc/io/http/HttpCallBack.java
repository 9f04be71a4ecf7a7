/*
 * Reports one request's result: the body on success, or a message and exception on failure.
 */
package com.fd.wdc.io.http;

/**
 * 回调接口
 */
public interface HttpCallBack {
    void success(String response);

    void fail(String message, Throwable e);
}
