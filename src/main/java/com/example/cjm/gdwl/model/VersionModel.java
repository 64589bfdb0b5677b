/*
 * Holds version information as three strings: a download URL, a state and the current version,
 * each with a plain getter and setter.
 */
package com.example.cjm.gdwl.model;

public class VersionModel {

    private String downLoadUrl;
    /**
     * Kept as a string, unlike the integer state fields in the other models.
     */
    private String state;
    private String curVersion;


    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    public void setDownLoadUrl(String downLoadUrl) {
        this.downLoadUrl = downLoadUrl;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCurVersion() {
        return curVersion;
    }

    public void setCurVersion(String curVersion) {
        this.curVersion = curVersion;
    }
}
