/*
 * Holds a vehicle's details as plain strings for the detail screen. DetailRequest fills it from
 * the carDetails object and splits the plate into a two-character area and the remaining number.
 * The type field holds the raw carTypeId value rather than a name, and length, weight and year are
 * kept exactly as the server sent them.
 */
package com.example.cjm.gdwl.detailmodel;

/**
 * 车辆信息Model
 */
public class CarInfoModel {

    private String carType;//车辆类型

    private String carArea;// 车辆号码区域 如 ：鲁
    private String carNumber;//车牌号

    private String carLen;// 长度
    private String carWeight;// 吨位

    private String carDate;//车龄


    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getCarArea() {
        return carArea;
    }

    public void setCarArea(String carArea) {
        this.carArea = carArea;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public String getCarLen() {
        return carLen;
    }

    public void setCarLen(String carLen) {
        this.carLen = carLen;
    }

    public String getCarWeight() {
        return carWeight;
    }

    public void setCarWeight(String carWeight) {
        this.carWeight = carWeight;
    }

    public String getCarDate() {
        return carDate;
    }

    public void setCarDate(String carDate) {
        this.carDate = carDate;
    }
}
