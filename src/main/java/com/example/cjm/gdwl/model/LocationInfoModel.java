/*
 * Bundles the province list, the city list for one province, and the selected position in each.
 */
package com.example.cjm.gdwl.model;

import java.util.List;

/**
 * 定位信息：省份列表、所在省的城市列表及其选中位置
 */
public class LocationInfoModel {
    private List<ProvinceModel.Province> provinceList;
    private List<CityModel.City> cityList;
    /**
     * Positions index into the lists above, e.g. provinceSelect 2 means provinceList.get(2);
     * nothing checks the range, and unset values are 0.
     */
    private int provinceSelect;
    private int citySelect;

    public List<ProvinceModel.Province> getProvinceList() {
        return provinceList;
    }

    public void setProvinceList(List<ProvinceModel.Province> provinceList) {
        this.provinceList = provinceList;
    }

    public List<CityModel.City> getCityList() {
        return cityList;
    }

    public void setCityList(List<CityModel.City> cityList) {
        this.cityList = cityList;
    }

    public int getProvinceSelect() {
        return provinceSelect;
    }

    public void setProvinceSelect(int provinceSelect) {
        this.provinceSelect = provinceSelect;
    }

    public int getCitySelect() {
        return citySelect;
    }

    public void setCitySelect(int citySelect) {
        this.citySelect = citySelect;
    }
}
