/*
 * Contract for resolving a city name and delivering the outcome through a NetAction callback.
 */
package com.example.cjm.gdwl.tool;

import com.example.cjm.gdwl.fragment.NetAction;

public interface InterCityTrans {
    void transCode(String  city, NetAction netAction);
}
