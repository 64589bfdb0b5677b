/*
 * Plain bean with the vehicle owner's real name, phone number and avatar image path.
 */
package com.example.cjm.gdwl.model;

/**
 * 车主信息
 */
public class CarUser {
    private String trueName;
    private String phone;
    /**
     * Image path string only; nothing here loads it.
     */
    private String userImg;

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }
}
