/*
 * Shows a two-level province-then-city picker in a popup under a given TextView and reports each
 * choice through AfterSelectCity. The constructor builds and shows the popup, then requests the
 * province list with Volley. A province tap reports the province, fetches its cities and, once
 * they arrive, switches the grid to city mode. A city tap reports the full choice and closes the
 * popup. The click and back listeners share two flags: gridView_flag tracks which list the grid
 * shows, and back_flag tracks what the back button returns to.
 */
package com.example.cjm.gdwl.Util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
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
import com.example.cjm.gdwl.model.ProvinceModel;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 根据地市名获取城市ID（不带定位）
 */

public class SelectPlace {
    private Context context; //上下文
    private int cityId; //用户选择的城市
    private TextView textView;
    private TextView location_tv; //地点
    private String cityStr; //城市名字
    private String provinceStr; //省份名字
    private int provinceId; //选择省份ID
    /**
     * Set to CITY as soon as a province is tapped, while gridView_flag waits for the city list, so
     * the two flags can differ while a city request is pending.
     */
    private int back_flag; //返回事件标志
    private int gridView_flag; //选择省、市标志
    private PopupWindow popupWindow; //pop弹窗
    private MyGridView gridView; //网格控件
    private Button back_btn; //返回按钮
    /**
     * Null until the first city list arrives; the CITY branch of the click listener is reachable
     * only after that, because gridView_flag becomes CITY in the same response that sets this
     * adapter.
     */
    private CityAdapter cityAdapter; //地市适配器
    private ProvinceAdapter provinceAdapter; //省份适配器
    private LinearLayout selectPlaceLayout; //自定义的布局
    private Toast toast;
    private AfterSelectCity afterSelectCity;

    private static final int PROVINCE = 0; //选择省
    private static final int CITY = 1;  //选择市

    /**
     * The call order matters: InitData writes textView and creates the toast used by tip,
     * LoadLayout inflates the layout that findView searches, and findView must run before the grid
     * and back button are wired.
     */
    public SelectPlace(TextView textView, Context context, AfterSelectCity afterSelectCity) {
        back_flag = PROVINCE;
        gridView_flag = PROVINCE;
        this.afterSelectCity = afterSelectCity;
        Log.i("1234", "select");
        this.context = context;
        this.textView = textView;
        InitData();
        LoadLayout();
        findView();
        InitGridView(gridView);
        gridViewClick(gridView);
        backClick(back_btn, gridView);
    }


    /**
     * 初始化数据
     */
    private void InitData() {
        // One Toast is reused by tip, so a new message replaces the text of the shown toast
        // instead of queueing another one.
        toast = Toast.makeText(context,"",Toast.LENGTH_SHORT);
        provinceId = 0;
        provinceStr = "";
        cityStr = "";
        cityId = 0;
        textView.setText("地点:");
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
        //使用Volley请求网络获取省信息
        StringRequest stringRequest = new StringRequest(
                "http://www.areaservice.example/getprovince.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // Only a body starting with '{' is parsed as JSON; anything else leaves
                        // the grid empty and shows no message.
                        if (s.startsWith("{")) {
                            Gson gson = new Gson();
                            ProvinceModel provinceModel = gson.fromJson(s, ProvinceModel.class);
                            provinceAdapter = new ProvinceAdapter(context, provinceModel.getList());
                            gridView.setAdapter(provinceAdapter);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        tip("网络异常！请检查网络");
                        Log.i("error", "请求出错！");
                    }
                });
        // The province request is not tagged, so the cancelAll on a province tap leaves it
        // untouched.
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
                // The two ifs cannot both run in one tap. The province branch never changes
                // gridView_flag itself, so the city branch runs only on later taps, once the city
                // response has set CITY.
                if (gridView_flag == PROVINCE) {
                    //上一级指向市级
                    back_flag = CITY;
                    // Clearing the city before reporting lets the listener see a province-only
                    // choice, e.g. (0, null, province) right after the tap.
                    cityId = 0;
                    cityStr = null;
                    //获取Item的文本信息
                    provinceStr = provinceAdapter.getItem(position).getName();
                    //设置并监听
                    afterSelectCity.OnSelectFinishListener(cityId,cityStr,provinceStr);
                    //显示到地点
                    textView.setText(provinceStr);
                    location_tv.setText(provinceStr);
                    //获取ItemId
                    provinceId = provinceAdapter.getItem(position).getId();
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
                                        // The grid only switches to city mode once the city list
                                        // has arrived; until then taps still count as province
                                        // taps, and each cancels the city request before it.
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
                            // getParams is called when Volley builds the POST body, so the current
                            // provinceId is sent as a decimal string, e.g. 11 becomes "11".
                            HashMap<String,String> hash = new HashMap<>();
                            hash.put("provinceId",""+provinceId);
                            return hash;
                        }
                    };
                    // Cancelling by this instance's tag drops any earlier city request still
                    // pending, so after quick taps on two provinces only the last one's cities can
                    // be shown.
                    Before.getHttpQueues().cancelAll(SelectPlace.this);
                    strRequest.setTag(SelectPlace.this);
                    Before.getHttpQueues().add(strRequest);
                }
                if (gridView_flag == CITY)  {
                    // position indexes the city adapter, which is the grid's adapter whenever
                    // gridView_flag is CITY.
                    cityStr = cityAdapter.getItem(position).getName();
                    cityId = cityAdapter.getItem(position).getId();
                    textView.setText(provinceStr+"-"+cityStr);
                    location_tv.setText(cityStr);
                    // The tag holds the city ID as a String, e.g. 42 becomes "42".
                    textView.setTag(""+cityId);
                    //设置并监听
                    afterSelectCity.OnSelectFinishListener(cityId,cityStr,provinceStr);
                    popupWindow.dismiss();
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
                // back_flag is PROVINCE only before any province tap or after going back, so this is
                // the top level.
                if (back_flag == PROVINCE) {
                    Toast.makeText(context,"没有上一级了哦！",Toast.LENGTH_SHORT).show();
                }
                // Going back restores the cached province adapter without a new request and clears
                // the city, while the province selection stays in provinceStr.
                if (back_flag == CITY) {
                    //设置省级适配器
                    gridView.setAdapter(provinceAdapter);
                    //使gridView_flag=PROVINCE
                    back_flag = PROVINCE;
                    gridView_flag = PROVINCE;
                    textView.setText(provinceStr);
                    cityStr = "";
                    cityId = 0;
                }
            }
        });
    }

    /**
     * Toast提醒
     * @param strInfo 提示的信息
     */
    private void tip(String strInfo){
        toast.setText(strInfo);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * 获取屏幕宽度
     * @param context 上下文
     * @return 窗口宽度
     */
    public static int pxScreenWidth(Context context) {
        // Returns the full display width in pixels; LoadLayout subtracts 50 from it, so on a
        // 1080-pixel-wide screen the popup is 1030 pixels wide.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * 自定义接口、监听选择结束，返回结果
     */
    public interface AfterSelectCity {
        /**
         * Called with cityId 0 and a null city when a province is tapped, and with the chosen
         * city's ID and name when a city is tapped.
         */
        public void OnSelectFinishListener(int cityId, String cityStr, String provinceStr);
    }

}
