/*
 * Looks up a city's code record by name. It posts the name as the cityName query parameter through
 * UpServerInfo, parses the single JSON object the server returns into a CityCodeModel, and hands
 * it to the caller's NetAction. transCode returns at once, and the result arrives later in
 * onSuccess.
 */
package com.example.cjm.gdwl.tool;

import android.util.Log;

import com.example.cjm.gdwl.fragment.NetAction;
import com.example.cjm.gdwl.model.CityCodeModel;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class CityTrans implements InterCityTrans {
    @Override
    public void transCode(String city, final NetAction netAction) {
        UpServerInfo upServerInfo = new UpServerInfo("http://www.freight-service.example/getcitybycityname.action?");
        Log.e("dd", "http://www.freight-service.example/getcitybycityname.action?");
        upServerInfo.setText("cityName", city);
        upServerInfo.setRequest(new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                Log.e("dd", responseInfo.result.toString());
                // The server answers with a single object; wrap it so it parses as an array
                CityCodeModel cityCodeModel = AnalyAction.fromBlankJsonArray("[" + responseInfo.result.toString() + "]", CityCodeModel.class).get(0);
                netAction.netAction(cityCodeModel, "0");
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("dd", msg);
            }
        });

    }
}
