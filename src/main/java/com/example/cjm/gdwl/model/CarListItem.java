/*
 * Describes one entry of a car list: its type name, plate number, id and an integer state.
 */
package com.example.cjm.gdwl.model;

public class CarListItem {
    public final static int CARLIST_NOTAUDIT = 0;//未审核
    public final static int CARLIST_PASS = 1;//审核通过
    public final static int CARLIST_NOTPASS = 2;//审核未通过
    /**
     * A fourth state value alongside the three audit results.
     */
    public final static int ADD_CAR_BTN = 3;
    private String carTypeName;//车辆类型
    /**
     * Holds one of the CARLIST_ or ADD_CAR_BTN constants; the setter does not check the range.
     */
    private int state;
    private String plateNum;//车牌号
    private int id;

    public String getCarTypeName() {
        return carTypeName;
    }

    public void setCarTypeName(String carTypeName) {
        this.carTypeName = carTypeName;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getPlateNum() {
        return plateNum;
    }

    public void setPlateNum(String plateNum) {
        this.plateNum = plateNum;
    }
    public void setId(int id){
        this.id = id;
    }
    public int getId(){
       return id;
    }
}
