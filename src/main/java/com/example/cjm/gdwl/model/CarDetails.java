/*
 * Plain bean with one vehicle's plate, year, length, weight, type id and large image path.
 */
package com.example.cjm.gdwl.model;

/**
 * 车辆详情
 */
public class CarDetails {
    private String plateNum;
    /**
     * Year, length and weight are ints, so fractions cannot be held and unset values read as 0.
     */
    private int year;
    private int length;
    private int weight;
    /**
     * The type is kept as a numeric id, while SearchCar carries a type name instead.
     */
    private int carTypeId;
    private String bigImg;

    public String getPlateNum() {
        return plateNum;
    }

    public void setPlateNum(String plateNum) {
        this.plateNum = plateNum;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getCarTypeId() {
        return carTypeId;
    }

    public void setCarTypeId(int carTypeId) {
        this.carTypeId = carTypeId;
    }

    public String getBigImg() {
        return bigImg;
    }

    public void setBigImg(String bigImg) {
        this.bigImg = bigImg;
    }
}
