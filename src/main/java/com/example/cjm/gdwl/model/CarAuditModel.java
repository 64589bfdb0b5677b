/*
 * Plain bean for one vehicle review entry and its image path.
 */
package com.example.cjm.gdwl.model;

/**
 * 车辆审核项：typeId为审核类型，state为VERIFY / NOTPASS / UNVERIFY
 */
public class CarAuditModel {
    private int id;
    private String typeId;
    /**
     * Stored as free text, so the three states are matched by exact string and other values pass
     * through unchecked.
     */
    private String state;
    private String imgPath;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }
}
