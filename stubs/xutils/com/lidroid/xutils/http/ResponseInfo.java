// Small stand-in for the xUtils 2 library (not served by any package registry), written from this app's callers.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
