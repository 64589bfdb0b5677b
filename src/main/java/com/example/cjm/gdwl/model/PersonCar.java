/*
 * Bean for a user's own vehicle: large image path, length and weight.
 */
package com.example.cjm.gdwl.model;

/**
 * 个人车辆
 */
public class PersonCar {
    private String bigImg;
    /**
     * The same int length and weight fields that CarDetails and SearchCar use.
     */
    private int length;
    private int weight;

    public String getBigImg() {
        return bigImg;
    }

    public void setBigImg(String bigImg) {
        this.bigImg = bigImg;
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
}
