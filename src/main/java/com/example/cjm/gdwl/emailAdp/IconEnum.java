/*
 * Gives each inbox source a fixed int code, which EmailAdapter maps to a row icon.
 */
package com.example.cjm.gdwl.emailAdp;

//邮件不同的来源图片信息不同


public enum IconEnum {
    SYS(0),//系统通知
    Service(1),//服务通知
    Email(2);//站内信息
    private int value;
    IconEnum(int value) {
        this.value=value;
    }
    public int getValue() {
        return value;
    }
}
