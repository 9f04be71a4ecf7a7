/*
 * Stand-in for NIM's RequestCallback: the outcome of a request, on the main thread.
 */
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {

    void onSuccess(T result);

    void onFailed(int code);
}
