/*
 * Stand-in for NIM's Observer: receives the events it was registered for, on the main thread.
 */
package com.netease.nimlib.sdk;

public interface Observer<T> {

    void onEvent(T t);
}
