/*
 * Fetches one vehicle's details from the server and hands the parsed pieces to a DetailInfo
 * listener. requestInfo builds the request parameters, and when the response arrives the callback
 * runs six private parsers. Each parser parses the same JSON text again and reads its own part:
 * car details, comment list, comment count, route list, owner and car photo. The results are
 * passed to DetailInfo only after all six succeed, so a response that fails to parse delivers
 * nothing rather than a partial screen.
 */
package com.example.cjm.gdwl.detailmodel;

import android.content.Context;
import android.util.Log;

import com.example.cjm.gdwl.Util.Md5Util;
import com.example.cjm.gdwl.tool.UpServerInfo;
import com.example.cjm.gdwl.userFactory.UserFactory;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 详情行为接口实现
 */
public class DetailRequest implements DetailAction {


    @Override
    public void requestInfo(String id, final DetailInfo detailInfo,Context context) {


        UpServerInfo upServerInfo=new UpServerInfo("http://www.freight-app.example/androidcarinfodetails.action?");

        // The request carries the car id, the id of the user UserFactory returns for this context,
        // and a key. The key is the MD5 of a fixed prefix followed by that same user id, so userId
        // and key must come from the same user.
        upServerInfo.setText("carId",id);
        upServerInfo.setText("userId",UserFactory.createUser(context).getUserId()+"");
        upServerInfo.setText("key", Md5Util.MD5("YOUR_KEY_SALT"+UserFactory.createUser(context).getUserId()));


        upServerInfo.setRequest(new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {

                String json = responseInfo.result.toString();
                Log.e("dd", json);


                try {
                    // Every parser runs before any setter, so a JSONException in any of them skips
                    // all six calls below and the listener keeps whatever it had.
                    CarInfoModel carInfoModel = getCarInfo(json);
                    List<EvluInfoModel> evluInfoModels = getEvluInfo(json);
                    List<LineInfoModel> infoModels = getLinerInfos(json);
                    MasterInfoModel masterInfoModel = getMasterInfo(json);
                    String evlNumber=getEvlutionNumber(json);
                    List<String>carPhoto=getCarPhotos(json);

                    // Setters are called in a fixed order, so a DetailInfo that updates the screen
                    // in each setter sees the car first and the photos last.
                    detailInfo.setCarInfo(carInfoModel);
                    detailInfo.setEvluInfoModels(evluInfoModels);
                    detailInfo.setLineInfoModels(infoModels);
                    detailInfo.setMasterInfoModel(masterInfoModel);
                    detailInfo.setEvluNumber(evlNumber);
                    detailInfo.setPhotos(carPhoto);

                    Log.e("dd", "执行结束");


                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("dd", e.toString());
                }


            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });


    }

    /***
     * 获取车辆信息
     *
     * @param json 请求返回的JSON
     * @return 车辆信息Model
     */
    private CarInfoModel getCarInfo(String json) throws JSONException {
        CarInfoModel carInfoModel = new CarInfoModel();

        JSONObject jsonObject = new JSONObject(json);
        JSONObject carObject = jsonObject.getJSONObject("carDetails");

        String plateNum = carObject.getString("plateNum");//车牌
        // The first two characters become the area and the rest become the number, e.g. 鲁A12345
        // gives area 鲁A and number 12345.
        String area = plateNum.substring(0, 2);
        String number = plateNum.substring(2, plateNum.length());
        carInfoModel.setCarArea(area);//设置车牌号区域
        carInfoModel.setCarNumber(number);//设置车牌号码

        carInfoModel.setCarDate(carObject.getString("year"));
        carInfoModel.setCarLen(carObject.getString("length"));


        carInfoModel.setCarType(carObject.getString("carTypeId"));//设置车辆类型
        carInfoModel.setCarWeight(carObject.getString("weight"));//设置车辆重量




        return carInfoModel;
    }

    /***
     * 获取评估集合
     *
     * @param json 请求服务器返回的结果
     * @return 评估集合
     */
    private List<EvluInfoModel> getEvluInfo(String json) throws JSONException {

        List<EvluInfoModel> evluInfoModels = new ArrayList<>();
        JSONObject jsonObject = new JSONObject(json);
        // commentList must be present, even if empty; a missing key throws JSONException and drops
        // the whole response.
        JSONArray verifList = jsonObject.getJSONArray("commentList");
        Log.e("dd", verifList.length() + "verlist");

        for (int i = 0; i < verifList.length(); i++) {
            JSONObject verObject = verifList.getJSONObject(i);
            EvluInfoModel evluInfoModel = new EvluInfoModel();

            // inTime arrives with a T between date and time. Swapping the T for a space gives the
            // yyyy-mm-dd hh:mm:ss layout that Timestamp.valueOf requires, and the result is
            // reformatted as year 年 month 月 day 日.
            Timestamp t= Timestamp.valueOf(verObject.getString("inTime").replace("T"," "));
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy年MM月dd日");

            evluInfoModel.setDate(sdf.format(t.getTime()));

            evluInfoModel.setEvlution(verObject.getString("content"));
            evluInfoModel.setName(verObject.getString("trueName"));
            evluInfoModel.setPhotoUrl(verObject.getString("userImg"));

            evluInfoModels.add(evluInfoModel);

        }

        return evluInfoModels;
    }

    /***
     * 获取路线集合
     *
     * @param json 请求服务器返回的结果
     * @return 路线集合
     */
    private List<LineInfoModel> getLinerInfos(String json) throws JSONException {

        List<LineInfoModel> lineInfoModels = new ArrayList<>();
        JSONObject jsonObject = new JSONObject(json);
        JSONArray lineArray = jsonObject.getJSONArray("lineList");
        Log.e("dd", lineArray.toString());
        for (int i = 0; i < lineArray.length(); i++) {
            JSONObject lineObject = lineArray.getJSONObject(i);
            LineInfoModel lineInfoModel = new LineInfoModel();
            lineInfoModel.setEndAdr(lineObject.getString("toCity"));

            String price;
            // Money is compared as a number but shown as the server's own text: 0 or -1 gives 待议,
            // 350 gives 350元, and 350.0 stays 350.0元 rather than being reformatted.
            if (Double.parseDouble(lineObject.getString("money")) <= 0) {//价格不大于0时显示待议

                price = "待议";
            } else {
                price = lineObject.getString("money") + "元";
            }
            lineInfoModel.setMoney(price);
            lineInfoModel.setStrAdr(lineObject.getString("fromCity"));
            lineInfoModels.add(lineInfoModel);
        }


        return lineInfoModels;
    }

    /***
     * 获取用户信息
     * @param json 请求返回的json
     * @return 用户信息Model
     */
    private MasterInfoModel getMasterInfo(String json) throws JSONException {
        MasterInfoModel masterInfoModel = new MasterInfoModel();
        JSONObject jsonObject = new JSONObject(json);
        // carUser must be an object holding trueName, phone and userImg, because getString throws
        // JSONException on any missing key.
        JSONObject userObject = jsonObject.getJSONObject("carUser");
        masterInfoModel.setName(userObject.getString("trueName"));
        masterInfoModel.setPhone(userObject.getString("phone"));
        masterInfoModel.setPhoto(userObject.getString("userImg"));

        return masterInfoModel;
    }

    /***
     * 获取评估数量
     * @param json
     * @return 评估数量
     * @throws JSONException
     */
    private String getEvlutionNumber(String json) throws JSONException {

        JSONObject jsonObject = new JSONObject(json);
        JSONArray verifList = jsonObject.getJSONArray("commentList");

        // The count is the length of commentList wrapped in parentheses, so three comments give
        // (3) and an empty list gives (0).
        return "("+verifList.length()+")";
    }

    /***
     * 获取车的图片信息集合
     * @param json 请求返回的json
     * @return 车的图片url集合
     */
    private List<String>getCarPhotos(String json)throws JSONException{
        List<String>carList=new ArrayList<>();

        JSONObject jsonObject=new JSONObject(json);
        JSONObject carObject=jsonObject.getJSONObject("carDetails");

        // bigImg is a path relative to the server's site, so the base address is prepended; the
        // returned list always holds exactly this one photo.
        String photo="http://www.freight-app.example/"+carObject.getString("bigImg");

        carList.add(photo);


        return carList;
    }

}
