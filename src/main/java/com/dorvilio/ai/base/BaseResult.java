/*
 * Immutable carrier of one server answer, exposing its fields both through plain getters and
 * through the IBaseResponse accessors, which read the same fields.
 */
package com.dorvilio.ai.base;

import com.aleyn.mvvm.network.IBaseResponse;
import com.aleyn.mvvm.network.ResponseThrowable;

/**
 * The server's answer envelope: {"code", "message", "success", "result", "timestamp"}.
 */
public class BaseResult<T> implements IBaseResponse<T> {
  private final int code;
  private final String message;
  private final boolean success;
  private final T result;
  private final String timestamp;

  public BaseResult(int code, String message, boolean success, T result, String timestamp) {
    this.code = code;
    this.message = message;
    this.success = success;
    this.result = result;
    this.timestamp = timestamp;
  }

  public int getCode() {
    return code;
  }

  public String getMessage() {
    return message;
  }

  public T getResult() {
    return result;
  }

  public String getTimestamp() {
    return timestamp;
  }

  @Override
  public int code() {
    return code;
  }

  @Override
  public String msg() {
    // A null message becomes an empty string, so callers and the thrown error always get text.
    return message == null ? "" : message;
  }

  @Override
  public T data() {
    return result;
  }

  @Override
  public boolean isSuccess() {
    // Success is the server's own flag, not derived from code.
    return success;
  }

  /** The result of a successful answer, which may be null; a failed answer throws. */
  public T requestNotNull() throws ResponseThrowable {
    if (!success) {
      // The error carries the answer's code and its message, empty when none was sent.
      throw new ResponseThrowable(code, msg(), null);
    }
    return result;
  }
}
