/*
 * Holds the vehicle owner's profile as plain strings for the detail screen, each with its own
 * getter and setter and no checks on the values. DetailRequest fills the name, phone and photo
 * from the carUser object of the response. The photo is kept as the server sent it, with no base
 * address added, unlike the car picture.
 */
package com.example.cjm.gdwl.detailmodel;

/**
 * 车主信息Model
 */
public class MasterInfoModel {

    private String name;//车主姓名
    private String phone;//车主电话
    private String photo;//车主图片


    /**
     * The five certification states are free-form strings, and the model itself puts no
     * restriction on their values.
     */
    private String drivingState;// 行驶证认证
    private String invoiceState;// 发票认证
    private String certificState;// 技术认证
    private String operateState;// 上岗证认证
    private String shelvesState;// 营运证 认证

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getDrivingState() {
        return drivingState;
    }

    public void setDrivingState(String drivingState) {
        this.drivingState = drivingState;
    }

    public String getInvoiceState() {
        return invoiceState;
    }

    public void setInvoiceState(String invoiceState) {
        this.invoiceState = invoiceState;
    }

    public String getCertificState() {
        return certificState;
    }

    public void setCertificState(String certificState) {
        this.certificState = certificState;
    }

    public String getOperateState() {
        return operateState;
    }

    public void setOperateState(String operateState) {
        this.operateState = operateState;
    }

    public String getShelvesState() {
        return shelvesState;
    }

    public void setShelvesState(String shelvesState) {
        this.shelvesState = shelvesState;
    }
}
