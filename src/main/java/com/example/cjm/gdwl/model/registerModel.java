/*
 * Holds the result of a register-style call as one int, normal, with a getter and a setter.
 */
package com.example.cjm.gdwl.model;

/**
 * 注册等操作的返回：normal为1表示成功
 */
public class registerModel {
    private int normal;

    public int getNormal() {
        return normal;
    }

    public void setNormal(int normal) {
        this.normal = normal;
    }
}
