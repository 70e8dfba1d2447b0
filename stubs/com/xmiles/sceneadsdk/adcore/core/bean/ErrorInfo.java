// Stand-in for the xmiles ad SDK (not served by any registry): the error given to
// AdListener.onAdShowFailed(ErrorInfo).
package com.xmiles.sceneadsdk.adcore.core.bean;

public class ErrorInfo {

    private final int code;
    private final String message;

    public ErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ErrorInfo{" + code + ", " + message + "}";
    }
}
