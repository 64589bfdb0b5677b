/*
 * Holds one route row as display strings: start city, end city, and a money text that
 * DetailRequest has already formatted as an amount with 元 or as 待议.
 */
package com.example.cjm.gdwl.detailmodel;

/**
 * 路线信息Model
 */
public class LineInfoModel {

    private String strAdr;
    private String endAdr;
    private String money;

    public String getStrAdr() {
        return strAdr;
    }

    public void setStrAdr(String strAdr) {
        this.strAdr = strAdr;
    }

    public String getEndAdr() {
        return endAdr;
    }

    public void setEndAdr(String endAdr) {
        this.endAdr = endAdr;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
