/*
 * Turns JSON array text into a typed list: it parses the text with Gson's JsonParser and maps each
 * element to the requested class, keeping array order.
 */
package com.example.cjm.gdwl.tool;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class AnalyAction{
    public static<T> List<T> fromBlankJsonArray(String info,Class<T> clazz){
        List<T> dataSource=new ArrayList<>();
        // Gson throws here if info is not a JSON array; an empty array yields an empty list.
        JsonArray array=new JsonParser().parse(info).getAsJsonArray();
        for (JsonElement elem:array
                ) {
            dataSource.add(new Gson().fromJson(elem,clazz));
        }
        return dataSource;
    }
}
