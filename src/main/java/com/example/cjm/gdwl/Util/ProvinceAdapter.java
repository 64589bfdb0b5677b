/*
 * Grid adapter for provinces, or any subtype such as cities, that shows each name in a place_item
 * row.
 */
package com.example.cjm.gdwl.Util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.cjm.gdwl.R;
import com.example.cjm.gdwl.model.ProvinceModel;

import java.util.List;

/**
 * 省份网格，也用于城市网格
 */
public class ProvinceAdapter extends BaseAdapter {
    /**
     * The wildcard type lets CityAdapter pass a list of cities.
     */
    private List<? extends ProvinceModel.Province> list;
    private LayoutInflater inflater;

    public ProvinceAdapter(Context context, List<? extends ProvinceModel.Province> list) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem and getItemId still expect a non-null list.
        return list == null ? 0 : list.size();
    }

    @Override
    public ProvinceModel.Province getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the model's id, so onItemClick receives it as the id argument.
        return list.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.place_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.place_item_name)).setText(getItem(position).getName());
        return convertView;
    }
}
