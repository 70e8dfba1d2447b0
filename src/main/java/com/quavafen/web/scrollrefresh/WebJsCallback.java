/*
 * Callback that reports a result string, bare completion, or progress data.
 */
package com.quavafen.web.scrollrefresh;

public interface WebJsCallback {

    void complete(String result);

    void complete();

    void setProgressData(String data);
}
