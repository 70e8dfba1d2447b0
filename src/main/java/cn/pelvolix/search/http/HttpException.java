/*
 * Carries a code (0 or an HTTP status) together with the message; the code is stored, but this
 * class offers no getter for it.
 */
package cn.pelvolix.search.http;

/**
 * A failed SongRequestUtil request. Code 0 means a network failure; otherwise it is the HTTP status.
 */
public class HttpException extends Exception {

    private final int code;

    public HttpException(int code, String message) {
        super(message);
        this.code = code;
    }
}
