/*
 * Carries a login reply: an integer normal status and a message string.
 */
package com.example.cjm.gdwl.model;

/**
 * 登录返回的model
 */
public class loginModel {
    /**
     * Defaults to 0 until set, just as msg defaults to null.
     */
    private int normal;
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getNormal() {
        return normal;
    }

    public void setNormal(int normal) {
        this.normal = normal;
    }
}
