/*
 * Wrapper for a province list; the nested Province id-and-name pair is also the base of
 * CityModel.City.
 */
package com.example.cjm.gdwl.model;

import java.util.List;

/**
 * 省份列表：{"list":[{id,name}]}
 */
public class ProvinceModel {
    /**
     * Stays null until set, so an object built without a list returns null rather than an empty
     * list.
     */
    private List<Province> list;

    public List<Province> getList() {
        return list;
    }

    public void setList(List<Province> list) {
        this.list = list;
    }

    public static class Province {
        private int id;
        private String name;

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
    }
}
