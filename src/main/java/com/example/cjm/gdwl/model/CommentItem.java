/*
 * Plain bean for one comment: time, text, author name and avatar path.
 */
package com.example.cjm.gdwl.model;

/**
 * 一条评论，inTime形如yyyy-MM-ddTHH:mm:ss
 */
public class CommentItem {
    private int id;
    /**
     * Kept as raw text; a caller that needs a date must parse the T-separated form itself.
     */
    private String inTime;
    private String content;
    private String trueName;
    private String userImg;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getInTime() {
        return inTime;
    }

    public void setInTime(String inTime) {
        this.inTime = inTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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
}
