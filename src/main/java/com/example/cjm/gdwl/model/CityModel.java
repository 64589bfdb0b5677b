/*
 * Wrapper for a city list whose entries reuse Province's fields.
 */
package com.example.cjm.gdwl.model;

import java.util.List;

/**
 * 城市列表：{"list":[{id,name}]}
 */
public class CityModel {
    private List<City> list;

    public List<City> getList() {
        return list;
    }

    public void setList(List<City> list) {
        this.list = list;
    }

    /**
     * An empty subclass, so a City has exactly Province's fields.
     */
    public static class City extends ProvinceModel.Province {
    }
}
