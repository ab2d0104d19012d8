package com.veltatix.net.custom;

/**
 * A server's answer: its data.
 */
public class BaseResponse<T> {
    private T data;

    public T getData() {
        return data;
    }
}
