/*
 * One-method callback that hands back a single result of type T.
 */
package com.syvetor.basis.callback;

public interface Callback<T> {
    void onResult(T t);
}
