/*
 * City grid that reuses ProvinceAdapter's row layout and id logic; this compiles only because
 * CityModel.City is a ProvinceModel.Province.
 */
package com.example.cjm.gdwl.Util;

import android.content.Context;

import com.example.cjm.gdwl.model.CityModel;

import java.util.List;

/**
 * 城市网格
 */
public class CityAdapter extends ProvinceAdapter {

    public CityAdapter(Context context, List<CityModel.City> list) {
        super(context, list);
    }
}
