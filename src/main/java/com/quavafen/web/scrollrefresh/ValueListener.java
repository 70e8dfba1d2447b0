/*
 * Generic callback that receives a single value of type T.
 */
package com.quavafen.web.scrollrefresh;

public interface ValueListener<T> {
    void onValue(T value);
}
