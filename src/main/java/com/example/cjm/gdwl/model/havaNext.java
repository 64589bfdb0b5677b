/*
 * Holds two boolean flags, hasNextTen and hasPreTen, each with a getter and setter; both are false
 * until set.
 */
package com.example.cjm.gdwl.model;

public class havaNext {

    private boolean hasNextTen;
    private boolean hasPreTen;

    public boolean isHasNextTen() {
        return hasNextTen;
    }

    public void setHasNextTen(boolean hasNextTen) {
        this.hasNextTen = hasNextTen;
    }

    public boolean isHasPreTen() {
        return hasPreTen;
    }

    public void setHasPreTen(boolean hasPreTen) {
        this.hasPreTen = hasPreTen;
    }
}
