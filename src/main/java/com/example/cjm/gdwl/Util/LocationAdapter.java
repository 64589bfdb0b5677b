/*
 * Grid adapter over one LocationInfoModel that shows either its city list or its province list,
 * chosen by the public flag: 0 for cities, anything else for provinces. getCount, getItem and
 * getView all read the flag. To switch lists, callers change flag and then call
 * notifyDataSetChanged.
 */
package com.example.cjm.gdwl.Util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.cjm.gdwl.R;
import com.example.cjm.gdwl.model.CityModel;
import com.example.cjm.gdwl.model.LocationInfoModel;
import com.example.cjm.gdwl.model.ProvinceModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位得到的地点网格：flag为0时显示所在省的城市，为1时显示省份
 */
public class LocationAdapter extends BaseAdapter {
    /**
     * Any non-zero value selects provinces.
     */
    public int flag = 0;
    private LocationInfoModel locationInfoModel;
    private LayoutInflater inflater;

    public LocationAdapter(Context context, LocationInfoModel locationInfoModel) {
        this.locationInfoModel = locationInfoModel;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * A null city list yields a new empty list, so counting and lookups never see null.
     */
    public List<CityModel.City> getCityItem_Info() {
        List<CityModel.City> list = locationInfoModel.getCityList();
        return list == null ? new ArrayList<CityModel.City>() : list;
    }

    public List<ProvinceModel.Province> getProvinceItem_Info() {
        List<ProvinceModel.Province> list = locationInfoModel.getProvinceList();
        return list == null ? new ArrayList<ProvinceModel.Province>() : list;
    }

    @Override
    public int getCount() {
        return flag == 0 ? getCityItem_Info().size() : getProvinceItem_Info().size();
    }

    @Override
    public Object getItem(int position) {
        return flag == 0 ? getCityItem_Info().get(position) : getProvinceItem_Info().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, unlike ProvinceAdapter, which uses the model id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled rows are reused as they are; only their text is reset.
            convertView = inflater.inflate(R.layout.place_item, parent, false);
        }
        String name = flag == 0 ? getCityItem_Info().get(position).getName()
                : getProvinceItem_Info().get(position).getName();
        ((TextView) convertView.findViewById(R.id.place_item_name)).setText(name);
        return convertView;
    }
}
