/*
 * Holds one review as four strings for display: when it was made, what was written, who wrote it
 * and where their avatar image is.
 */
package com.example.cjm.gdwl.detailmodel;

/**
 * 一条评价：日期、内容、评价人姓名及头像地址
 */
public class EvluInfoModel {
    private String date;
    private String evlution;
    private String name;
    /**
     * Kept as a plain string; nothing here checks its format or loads it.
     */
    private String photoUrl;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getEvlution() {
        return evlution;
    }

    public void setEvlution(String evlution) {
        this.evlution = evlution;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}
