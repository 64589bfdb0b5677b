package com.example.cjm.gdwl.detailmodel;

import java.util.List;

/**
 * 详情接口，用于将数据返回给Activity 使用
 */
public interface DetailInfo {


    /***
     * 设置车辆信息
     *
     * @param carInfoModel 车辆信息Model
     */
    void setCarInfo(CarInfoModel carInfoModel);

    /***
     * 设置路线列列表
     *
     * @param lineInfoModels 路线信息列表
     */
    void setLineInfoModels(List<LineInfoModel> lineInfoModels);

    /***
     * 设置评估列表
     * @param evluInfoModels
     */
    void setEvluInfoModels(List<EvluInfoModel> evluInfoModels);

    /***
     * 设置车主信息
     * @param masterInfoModel
     */
    void setMasterInfoModel(MasterInfoModel masterInfoModel);

    /***
     * 设置评估条数
     * @param evluNumber
     */
    void setEvluNumber(String evluNumber);

    /***
     * 设置车的照片
     * @param photos
     */
    void setPhotos(List<String> photos);
}
