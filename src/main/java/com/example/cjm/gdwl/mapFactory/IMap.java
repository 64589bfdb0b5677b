/*
 * Contract for reading and writing a stored province, city and code.
 */
package com.example.cjm.gdwl.mapFactory;

public interface IMap {
    void setProvince(String provice);
    String getProvice();
    void setCity(String city);
    String getCity();
    void setCode(String code);
    String getCode();
}
