/*
 * Carries a single integer canUsed flag with a getter and setter.
 */
package com.example.cjm.gdwl.model;

public class CanUsed {
    private int canUsed;

    public int getCanUsed() {
        return canUsed;
    }

    public void setCanUsed(int canUsed) {
        this.canUsed = canUsed;
    }
}
