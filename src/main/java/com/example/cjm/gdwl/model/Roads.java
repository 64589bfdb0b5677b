/*
 * Wraps a list of Road_Item entries; the list is stored and returned as given, without copying.
 */
package com.example.cjm.gdwl.model;

import java.util.List;

public class Roads {
    private List<Road_Item> list;

    public List<Road_Item> getList() {
        return list;
    }

    public void setList(List<Road_Item> list) {
        this.list = list;
    }
}
