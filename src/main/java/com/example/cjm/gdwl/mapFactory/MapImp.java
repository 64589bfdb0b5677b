/*
 * Keeps the province, city and code as strings in one SharedPreferences file. Each setter writes
 * synchronously, and each getter returns a fixed default when nothing has been stored yet.
 */
package com.example.cjm.gdwl.mapFactory;

import android.content.Context;
import android.content.SharedPreferences;

public class MapImp implements IMap {
    private SharedPreferences sp;
    public MapImp(Context context){
        // Mode 0 is private mode, and every MapImp opened on this file name shares the same stored
        // values.
        sp = context.getSharedPreferences("MapImp",0);
    }
    @Override
    public void setProvince(String provice) {
        // commit() writes synchronously, so a get right after this sees the new value.
        sp.edit().putString("province",provice).commit();
    }

    @Override
    public String getProvice() {
        return sp.getString("province","安徽省");
    }

    @Override
    public void setCity(String city) {
        sp.edit().putString("city",city).commit();
    }

    @Override
    public String getCity() {
        return sp.getString("city","芜湖市");
    }

    @Override
    public void setCode(String code){
        sp.edit().putString("code",code).commit();
    }
    @Override
    public String getCode() {
        return sp.getString("code","340200");
    }
}
