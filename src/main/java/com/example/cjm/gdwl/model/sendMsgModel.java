/*
 * Holds the reply to sending a text message as one String, num, with a getter and a setter.
 */
package com.example.cjm.gdwl.model;

/**
 * 发送短信验证码的返回：num为验证码
 */
public class sendMsgModel {
    private String num;

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
