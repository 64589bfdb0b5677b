/*
 * Bean for one row of a truck search list. It joins vehicle, owner and route fields so that one
 * object fills a whole row.
 */
package com.example.cjm.gdwl.model;

/**
 * 查找货车列表中的一辆车，长度单位毫米，载重单位千克
 */
public class SearchCar {
    private int id;
    private String bigImg;
    private String userImg;
    private String trueName;
    /**
     * Length in millimetres: 9600 means 9.6 m, so divide by 1000 to show metres.
     */
    private int length;
    /**
     * Weight in kilograms: 18000 means 18 t.
     */
    private int weight;
    /**
     * A type name, where CarDetails keeps a numeric type id.
     */
    private String carTypeName;
    /**
     * A whole-number amount; Road_Item keeps its price as a string.
     */
    private int money;
    /**
     * Route endpoints are given as city names rather than ids.
     */
    private String fromCityName;
    private String toCityName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBigImg() {
        return bigImg;
    }

    public void setBigImg(String bigImg) {
        this.bigImg = bigImg;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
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

    public String getCarTypeName() {
        return carTypeName;
    }

    public void setCarTypeName(String carTypeName) {
        this.carTypeName = carTypeName;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getFromCityName() {
        return fromCityName;
    }

    public void setFromCityName(String fromCityName) {
        this.fromCityName = fromCityName;
    }

    public String getToCityName() {
        return toCityName;
    }

    public void setToCityName(String toCityName) {
        this.toCityName = toCityName;
    }
}
