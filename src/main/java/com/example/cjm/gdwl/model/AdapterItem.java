/*
 * Immutable home-list row, set only through the constructor.
 */
package com.example.cjm.gdwl.model;

/**
 * 首页列表的一项：type为布局类型（普通为1，有图片为0，线路为2），res为图标，text为文字
 */
public class AdapterItem {
    private int type;
    /**
     * The icon is kept as an int, as Android resource ids are.
     */
    private int res;
    private String text;

    public AdapterItem(int type, int res, String text) {
        this.type = type;
        this.res = res;
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public int getRes() {
        return res;
    }

    public String getText() {
        return text;
    }
}
