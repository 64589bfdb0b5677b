/*
 * Shows a province-and-city picker in a popup under a TextView, starting from a located city list
 * and reporting choices through AfterSelectCity with a flag that tells where each choice came
 * from. The constructor shows the popup and posts the given city name. The response fills a
 * LocationAdapter holding both the province and city lists and the preselected indices. The grid
 * starts in city mode. The back button switches that same LocationAdapter to its province list, a
 * province tap fetches that province's cities into a CityAdapter, and a city tap reports the
 * result and closes the popup. gridView_flag, back_flag and both adapters are shared by these
 * listeners.
 */
package com.example.cjm.gdwl.Util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.cjm.gdwl.Application.Before;
import com.example.cjm.gdwl.R;
import com.example.cjm.gdwl.model.CityModel;
import com.example.cjm.gdwl.model.LocationInfoModel;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 根据地市名获取城市ID(带定位)
 */

public class SelectPlaceWithPosition {
    private Context context; //上下文
    private int provinceId; //选择的省份ID
    private int cityId; //用户选择的城市
    private TextView textView;
    private TextView location_tv; //地点
    private String cityStr; //城市名字
    private String provinceStr; //省份名字
    /**
     * Sent as the cityName POST parameter of the location request.
     */
    private String cityName;    //传递的城市名字，用于定位
    private int back_flag; //返回事件标志
    private int gridView_flag; //选择省、市标志
    private PopupWindow popupWindow; //pop弹窗
    private MyGridView gridView; //网格控件
    private Button back_btn; //返回按钮
    private CityAdapter cityAdapter; //地市适配器
    /**
     * Null until the location response arrives; before that, the back button shows a message
     * instead of switching to the province list.
     */
    private LocationAdapter locationAdapter; //定位适配器
    private LinearLayout selectPlaceLayout; //自定义的布局
    private Toast toast;
    private AfterSelectCity afterSelectCity;

    private static final int PROVINCE = 0; //选择省
    private static final int CITY = 1;  //选择市

    /**
     * LoadLayout and findView must run before InitData, which writes location_tv. afterSelectCity
     * is set last, which works because the listeners only read it on a tap after the constructor
     * returns.
     */
    public SelectPlaceWithPosition(TextView textView, Context context, String provinceStr, String cityName, AfterSelectCity afterSelectCity) {
        // Both flags start at CITY because the first list shown is the located city list, not the
        // province list.
        back_flag = CITY;
        gridView_flag = CITY;
        this.cityName = cityName;
        this.context = context;
        this.textView = textView;
        LoadLayout();
        findView();
        InitData(provinceStr,cityName);
        InitGridView(gridView);
        gridViewClick(gridView);
        backClick(back_btn, gridView);
        this.afterSelectCity = afterSelectCity;
    }

    /**
     * 初始化数据
     */
    private void InitData(String provinceStr, String cityName) {
        toast = Toast.makeText(context,"",Toast.LENGTH_SHORT);
        provinceId = 0;
        cityId = 0;
        this.provinceStr = provinceStr;
        this.cityStr = cityName;
        // Until the location response arrives, both text views show the passed province name,
        // while cityStr holds the passed city name.
        textView.setText(provinceStr);
        location_tv.setText(provinceStr);
    }

    /**
     * findViewById
     */
    private void findView() {
        //获取返回按钮
        back_btn = (Button) selectPlaceLayout.findViewById(R.id.loadDialog_back);
        //获取地点展示
        location_tv = (TextView) selectPlaceLayout.findViewById(R.id.loadDialog_tv);
        //获取网格控件
        gridView = (MyGridView) selectPlaceLayout.findViewById(R.id.gridView);

    }

    /**
     * 加载弹出布局
     */
    private void LoadLayout() {
        //获取弹窗布局
        selectPlaceLayout = (LinearLayout) LayoutInflater.from(context).
                inflate(R.layout.selectplace_layout, null);

        //设置一个Pop对话框
        popupWindow = new PopupWindow(selectPlaceLayout, pxScreenWidth(context) - 50,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        //设置可触碰
        popupWindow.setTouchable(true);
        //设置可聚焦
        popupWindow.setFocusable(true);
        //对话框设置背景颜色为白色
        popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.WHITE));

        //设置popwindow显示位置
        popupWindow.showAsDropDown(textView, 0, 10);
    }

    /**
     * 初始化gridView
     * @param gridView 网格控件
     */
    private void InitGridView(final MyGridView gridView) {
        //使用Volley请求网络获取定位信息
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "http://www.areaservice.example/androidlocation.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // Only a body starting with '{' is parsed; otherwise the grid stays empty,
                        // locationAdapter stays null, and back only shows a message.
                        if (s.startsWith("{")) {
                            Gson gson = new Gson();
                            LocationInfoModel locationInfoModel = gson.fromJson(s, LocationInfoModel.class);
                            // flag 0 is set while the grid is in city mode and backClick sets 1
                            // when it switches to province mode. The province branch reads
                            // getProvinceItem_Info and the city branch reads getCityItem_Info to
                            // match.
                            locationAdapter = new LocationAdapter(context, locationInfoModel);
                            //设置哪个适配器的标志
                            locationAdapter.flag = 0;
                            //获取省份选中位置
                            int provinceSelect = locationInfoModel.getProvinceSelect();
                            //获取城市选中位置
                            int citySelect = locationInfoModel.getCitySelect();
                            //获取当前城市名字
                            cityStr = locationAdapter.getCityItem_Info().get(citySelect).getName();
                            // The preselected indices make cityStr, provinceStr and cityId
                            // describe the located place before any tap.
                            provinceStr = locationInfoModel.getProvinceList().get(provinceSelect).getName();
                            gridView.setAdapter(locationAdapter);
                            // The ID comes from the model's city list at citySelect, while the
                            // name comes from the adapter's city list at the same index; e.g.
                            // citySelect 3 takes the fourth entry of each.
                            cityId = locationInfoModel.getCityList().get(locationInfoModel.getCitySelect()).getId();
                            //监听
                            gridViewClick(gridView);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        tip("网络异常！请检查网络");
                        Log.i("error", "请求出错！");
                    }
                }) {
            //重写getParams方法传递参数
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String,String> hash = new HashMap<>();
                // The caller's cityName is sent as a form field; getParams is called when Volley
                // builds the body.
                hash.put("cityName",cityName);
                return hash;
            }
        };
        // This request is untagged, so the cancelAll in the province branch does not cancel it.
        Before.getHttpQueues().add(stringRequest);
    }

    /**
     * 给网格控件添加点击事件
     * @param gridView 网格控件
     */
    private void gridViewClick(final MyGridView gridView) {
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only one branch runs per tap, because gridView_flag switches to CITY only
                    // inside the later city response.
                    if (gridView_flag == PROVINCE) {
                        //上一级指向市级
                        back_flag = CITY;
                        // Clearing the city before reporting gives the listener a province-only
                        // choice: cityId 0, a null city and locationFlag 0.
                        cityId = 0;
                        cityStr = null;
                        //获取Item的文本信息
                        provinceStr = locationAdapter.getProvinceItem_Info().get(position).getName();
                        //设置并监听
                        afterSelectCity.OnSelectFinishListener(cityId,cityStr,provinceStr,0);
                        //显示到地点
                        textView.setText(provinceStr);
                        //获取ItemId
                        provinceId = locationAdapter.getProvinceItem_Info().get(position).getId();
                        //使用Volley请求网络获取市信息
                        StringRequest strRequest = new StringRequest(Request.Method.POST,
                                "http://www.areaservice.example/getcity.action",
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String s) {
                                        if (s.startsWith("{")) {
                                            Gson gson = new Gson();
                                            CityModel cityModel = gson.fromJson(s, CityModel.class);
                                            cityAdapter = new CityAdapter(context,cityModel.getList());
                                            gridView.setAdapter(cityAdapter);
                                            gridView_flag = CITY;
                                        }
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError volleyError) {
                                        Log.i("VolleyRequestError", "请求城市列表出错！");
                                        volleyError.printStackTrace();
                                    }
                                })
                        {
                            //需要重写getParams来传递参数
                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                HashMap<String,String> hash = new HashMap<>();
                                hash.put("provinceId",""+provinceId);
                                return hash;
                            }
                        };
                        // Cancelling by this instance's tag drops any earlier city request still
                        // pending, so after quick taps on two provinces only the last one's cities
                        // can be shown.
                        Before.getHttpQueues().cancelAll(SelectPlaceWithPosition.this);
                        strRequest.setTag(SelectPlaceWithPosition.this);
                        Before.getHttpQueues().add(strRequest);
                    }
                    if (gridView_flag == CITY)  {
                        // Until another province's cities arrive in cityAdapter, the grid
                        // shows the located city list.
                        if (cityAdapter == null){
                            // position indexes the located city list here; e.g. position 2 reports
                            // the third located city with locationFlag 1.
                            cityStr = locationAdapter.getCityItem_Info().get(position).getName();
                            cityId = locationAdapter.getCityItem_Info().get(position).getId();
                            textView.setText(provinceStr+"-"+cityStr);
                            // The tag holds the city ID as a boxed Integer.
                            textView.setTag(cityId);
                            //设置并监听
                            afterSelectCity.OnSelectFinishListener(cityId,cityStr,provinceStr,1);
                            popupWindow.dismiss();
                        } else {
                            // Once any province's cities have loaded, cityAdapter stays set and is
                            // the grid's adapter whenever gridView_flag is CITY, so these taps
                            // report locationFlag 2.
                            cityStr = cityAdapter.getItem(position).getName();
                            cityId = cityAdapter.getItem(position).getId();
                            textView.setText(provinceStr+"-"+cityStr);
                            textView.setTag(cityId);
                            //设置并监听
                            afterSelectCity.OnSelectFinishListener(cityId,cityStr,provinceStr,2);
                            popupWindow.dismiss();
                        }
                    }
                }
            });
    }

    /**
     * 返回控件事件监听
     * @param back_btn 返回控件
     * @param gridView 网格控件
     */
    private void backClick(Button back_btn, final MyGridView gridView) {
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // back_flag is PROVINCE only after back has switched to the province list and
                // before a province is tapped.
                if (back_flag == PROVINCE) {
                    tip("没有上一级了哦！");
                }
                if (back_flag == CITY) {
                    // With no active network the tap does nothing; without a location response it
                    // shows a message instead of switching.
                    if (isEnable(context)){
                        //设置省级适配器
                        if (locationAdapter != null) {
                            //设置哪个适配器的标志
                            locationAdapter.flag = 1;
                            gridView.setAdapter(locationAdapter);
                            //使gridView_flag=PROVINCE
                            back_flag = PROVINCE;
                            // Setting the adapter flag to 1 makes the same adapter show provinces,
                            // so the grid reuses the located data without a new request. The city
                            // choice is cleared, while provinceStr stays.
                            gridView_flag = PROVINCE;
                            textView.setText(provinceStr);
                            cityStr = "";
                            cityId = 0;
                        }else {
                            tip("网络异常哦！");
                        }
                    }
                }
            }
        });
    }

    /**
     *Toast提示
     * @param strInfo 提示的信息
     */
    private void tip(String strInfo){
        toast.setText(strInfo);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * 是否有可用网络
     */
    public static boolean isEnable(Context context) {
        // Returns true only when the connectivity service exists and reports an active network
        // that is marked available; when there is no active network it returns false.
        boolean isOk = false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable()) {
                isOk = true;
            }
        }
        return isOk;
    }

    /**
     * 获取屏幕宽度
     * @param context 上下文
     * @return 窗口宽度
     */
    public static int pxScreenWidth(Context context) {
        // Returns the full display width in pixels; LoadLayout subtracts 50 from it, so a
        // 720-pixel-wide screen gives a 670-pixel-wide popup.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * 自定义接口
     * 监听选择结束，返回结果
     */
    public interface AfterSelectCity{
        /**
         * locationFlag is 0 for a province tap, 1 for a city from the located list and 2 for a
         * city from a fetched province list. A province tap passes cityId 0 and a null city.
         */
        void OnSelectFinishListener(int cityId, String cityStr, String provinceStr,int locationFlag);  //选择结束，监听事件

    }

}
