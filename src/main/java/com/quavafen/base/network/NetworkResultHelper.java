/*
 * Callback pair a request reports to: onSuccess receives the parsed data and onFail receives a
 * CommonServerError.
 */
package com.quavafen.base.network;

/**
 * Result of a BaseNetModel request, delivered on the main thread. T is the type the response's
 * "data" is read into.
 */
public interface NetworkResultHelper<T> {

    void onSuccess(T data);

    void onFail(CommonServerError error);
}
