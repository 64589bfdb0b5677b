/*
 * Carries one in-app message between screens. Being Serializable, an instance can be put in an
 * Intent or Bundle, which also needs any non-null iconEnum to be serializable.
 */
package com.example.cjm.gdwl.emailAdp;

import java.io.Serializable;

/**
 * 一封站内信：readCode为1表示已读，iconEnum为来源
 */
public class EmailModel implements Serializable {
    private int emailID;
    private String infoTitle;
    private String infoContent;
    /**
     * The date stays a raw string; no parsing or ordering is done here.
     */
    private String infoDate;
    /**
     * A plain int with no range check in the setter; under the class rule any value other than 1
     * counts as not read.
     */
    private int readCode;
    private String infoSendMan;
    private IconEnum iconEnum;

    public int getEmailID() {
        return emailID;
    }

    public void setEmailID(int emailID) {
        this.emailID = emailID;
    }

    public String getInfoTitle() {
        return infoTitle;
    }

    public void setInfoTitle(String infoTitle) {
        this.infoTitle = infoTitle;
    }

    public String getInfoContent() {
        return infoContent;
    }

    public void setInfoContent(String infoContent) {
        this.infoContent = infoContent;
    }

    public String getInfoDate() {
        return infoDate;
    }

    public void setInfoDate(String infoDate) {
        this.infoDate = infoDate;
    }

    public int getReadCode() {
        return readCode;
    }

    public void setReadCode(int readCode) {
        this.readCode = readCode;
    }

    public String getInfoSendMan() {
        return infoSendMan;
    }

    public void setInfoSendMan(String infoSendMan) {
        this.infoSendMan = infoSendMan;
    }

    public IconEnum getIconEnum() {
        return iconEnum;
    }

    public void setIconEnum(IconEnum iconEnum) {
        this.iconEnum = iconEnum;
    }
}
