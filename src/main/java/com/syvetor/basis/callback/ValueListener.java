/*
 * One-method listener that is handed a single value of type T.
 */
package com.syvetor.basis.callback;

public interface ValueListener<T> {
    void onValue(T t);
}
