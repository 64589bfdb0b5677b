/*
 * Holds a phone check result as one int, canUsed, with a getter and a setter.
 */
package com.example.cjm.gdwl.model;

/**
 * 手机号检测：canUsed为1表示可用
 */
public class phoneCheck {
    private int canUsed;

    public int getCanUsed() {
        return canUsed;
    }

    public void setCanUsed(int canUsed) {
        this.canUsed = canUsed;
    }
}
