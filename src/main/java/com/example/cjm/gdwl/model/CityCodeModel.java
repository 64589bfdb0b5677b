/*
 * Bean for a city matched by name, carrying its name and a code string.
 */
package com.example.cjm.gdwl.model;

/**
 * 根据城市名查到的城市
 */
public class CityCodeModel {
    private int id;
    private String name;
    /**
     * A string, so leading zeros in the code survive.
     */
    private String code;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
