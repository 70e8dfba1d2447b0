/*
 * Checked error passed to NetworkResultHelper.onFail; the two constructors differ only in whether
 * an underlying cause is kept.
 */
package com.quavafen.base.network;

/**
 * A failed request: no answer, an unreadable answer, or a server code other than 0.
 */
public class CommonServerError extends Exception {

    public CommonServerError(String message) {
        super(message);
    }

    public CommonServerError(String message, Throwable cause) {
        super(message, cause);
    }
}
