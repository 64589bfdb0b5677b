/*
 * Receives a parsed result together with the raw response text, so a caller can read fields the
 * model does not hold.
 */
package com.example.cjm.gdwl.fragment;

public interface NetAction<T> {
    void netAction(T t,String response);
}
