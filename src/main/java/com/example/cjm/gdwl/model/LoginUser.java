/*
 * Bean filled from the "user" object of a login reply; RegisterFragment maps that object into it
 * with GsonUtil and passes it to IUser.save.
 */
package com.example.cjm.gdwl.model;

/**
 * 登录成功时返回的用户信息
 */
public class LoginUser {
    private int id;
    /**
     * The phone as the server returned it, apart from the phone IUser stores at registration.
     */
    private String phone;
    private String trueName;
    private String userImg;
    private String vihicleLisencePath;
    /**
     * level and userTypeId are plain ints; their meaning comes from the server and nothing here
     * checks their range.
     */
    private int level;
    private int userTypeId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public String getVihicleLisencePath() {
        return vihicleLisencePath;
    }

    public void setVihicleLisencePath(String vihicleLisencePath) {
        this.vihicleLisencePath = vihicleLisencePath;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getUserTypeId() {
        return userTypeId;
    }

    public void setUserTypeId(int userTypeId) {
        this.userTypeId = userTypeId;
    }
}
