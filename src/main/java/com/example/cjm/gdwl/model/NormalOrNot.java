/*
 * Carries a single integer normal field with a getter and setter.
 */
package com.example.cjm.gdwl.model;

public class NormalOrNot {
    private int normal;

    public int getNormal() {
        return normal;
    }

    public void setNormal(int normal) {
        this.normal = normal;
    }
}
