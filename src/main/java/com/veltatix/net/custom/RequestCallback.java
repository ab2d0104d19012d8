package com.veltatix.net.custom;

/**
 * The end of a request: its answer, or the failure.
 */
public abstract class RequestCallback<T> {
    public abstract void onSuccess(BaseResponse<T> response);

    public abstract void onError(BaseResponse<T> response);
}
