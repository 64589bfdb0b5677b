/*
 * Carries a single integer canUsed flag, shaped the same as CanUsed.
 */
package com.example.cjm.gdwl.model;

public class CheckPlate {
    private int canUsed;

    public int getCanUsed() {
        return canUsed;
    }

    public void setCanUsed(int canUsed) {
        this.canUsed = canUsed;
    }
}
