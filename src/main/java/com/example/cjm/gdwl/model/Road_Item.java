/*
 * Bean for one route: origin city, destination city and price, all kept as strings.
 */
package com.example.cjm.gdwl.model;

/**
 * 一条发车路线
 */
public class Road_Item {
    private String id;
    private String fromCity;
    private String toCity;
    /**
     * The price is text here, while SearchCar stores money as an int, so numeric use needs
     * parsing.
     */
    private String money;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFromCity() {
        return fromCity;
    }

    public void setFromCity(String fromCity) {
        this.fromCity = fromCity;
    }

    public String getToCity() {
        return toCity;
    }

    public void setToCity(String toCity) {
        this.toCity = toCity;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
