/*
 * Adds a car owner's route: a start city, an end city and a price. roadCount comes from the
 * launching intent. The confirm button checks the route limit, both cities, the amount range and
 * the user type, in that order. Only a CAR user reaches addCarRoads, which posts the route through
 * the shared Volley queue and closes the screen when the response's normal value is 1.
 */
package com.example.cjm.gdwl.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.cjm.gdwl.Application.Before;
import com.example.cjm.gdwl.R;
import com.example.cjm.gdwl.Util.Md5Util;
import com.example.cjm.gdwl.Util.SelectPlace;
import com.example.cjm.gdwl.Util.SelectPlaceWithPosition;
import com.example.cjm.gdwl.model.NormalOrNot;
import com.example.cjm.gdwl.userFactory.UserFactory;
import com.example.cjm.gdwl.userFactory.UserTypeEnum;
import com.google.gson.Gson;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

public class Road_ContentActivity extends Activity {
    private ImageView backImage;
    private TextView add_road_StartTv;
    private TextView add_road_EndTv;
    private EditText add_road_MoneyEdit;
    private Button btn_Confirm;
    private TextView add_road_TimeTv;
    private CheckBox timeCheck;
    /**
     * Set to the current time in milliseconds when the screen starts.
     */
    private long timeLong;
    private Toast toast;
    private String timeStr = null;
    private String moneyStr = null;
    private String key;
    /**
     * Holds the normal flag from the most recent add-route response.
     */
    private int normal;
    private int roadCount;
    private static final String BASE_KEY = "YOUR_BASE_KEY";
    /**
     * City ids from the pickers; 0 means not yet chosen, and confirm rejects the form in that
     * state.
     */
    private int fromCityId = 0, toCityId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_road_content);
        getRoadCount();
        findView();
        initData();
        setListeners();
    }

    private void getRoadCount() {
        // The default -1 marks a launch without a count; confirm then reports that adding is not
        // possible.
        roadCount = getIntent().getIntExtra(Add_RoadActivity.ROAD_COUNT, -1);
    }

    private void initData() {
        timeLong = System.currentTimeMillis();
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
    }

    private void findView() {
        backImage = (ImageView) findViewById(R.id.add_road_back2);
        add_road_StartTv = (TextView) findViewById(R.id.add_road_start_tv);
        add_road_EndTv = (TextView) findViewById(R.id.add_road_end_tv);
        add_road_MoneyEdit = (EditText) findViewById(R.id.add_road_moneyEdit);
        btn_Confirm = (Button) findViewById(R.id.add_road_confirm);
    }

    private void setListeners() {
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        add_road_StartTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The start picker always opens on the same fixed province and city, and only the
                // selected id is kept.
                new SelectPlaceWithPosition(add_road_StartTv, Road_ContentActivity.this, "安徽省", "芜湖市", new SelectPlaceWithPosition.AfterSelectCity() {
                    @Override
                    public void OnSelectFinishListener(int id, String cityName, String prvinceName, int small) {
                        fromCityId = id;
                        Log.i("cityID", "" + fromCityId);
                    }
                });
            }
        });
        add_road_EndTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SelectPlace(add_road_EndTv, Road_ContentActivity.this, new SelectPlace.AfterSelectCity() {
                    @Override
                    public void OnSelectFinishListener(int id, String cityName, String prvinceName) {
                        toCityId = id;
                        Log.i("cityID", "" + toCityId);
                    }
                });
            }
        });
        btn_Confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moneyStr = add_road_MoneyEdit.getText().toString();
                // Counts 0 to 4 may add another route, so a fifth is the last allowed. -1 gives
                // the not-addable message, and any other value, for example 5 or -2, gives the
                // five-routes message.
                if (roadCount >= 0 && roadCount <= 4) {
                    if (fromCityId == 0) {
                        tip("请选择发车的始发地！");
                    } else if (toCityId == 0) {
                        tip("请选择发车的目的地！");
                    } else if (TextUtils.isEmpty(moneyStr)) {
                        tip("请输入金额！");
                    } else {
                        // For example, "12.5" parses and passes, "abc" fails parsing, and "-1" is
                        // rejected as negative. Exactly 1000000 is accepted, while 1000000.01 is
                        // rejected as too large.
                        double moneyDouble;
                        try {
                            moneyDouble = Double.parseDouble(moneyStr);
                        } catch (NumberFormatException e) {
                            tip("请输入正确的金额！");
                            return;
                        }
                        if (moneyDouble < 0) {
                            tip("金额值不能小于0！");
                        } else if (moneyDouble > 1000000) {
                            tip("金额值过大！");
                        } else if (UserFactory.createUser(Road_ContentActivity.this).getType() == UserTypeEnum.VISTOR) {
                            tip("您还为登陆！");
                        } else if (UserFactory.createUser(Road_ContentActivity.this).getType() == UserTypeEnum.CAR) {
                            addCarRoads();
                        } else {
                            tip("您还不是车主，无法添加哦！");
                        }
                    }
                } else if (roadCount == -1) {
                    tip("不可添加状态！");
                } else {
                    tip("您已经添加了5条了哦！");
                }
            }
        });
    }

    /**
     * No progress dialog is shown. A normal value of 1 finishes the screen, and any other value or
     * a network error only shows a toast, so the form stays editable for another try.
     */
    private void addCarRoads() {
        StringRequest addCarRoadsRequest = new StringRequest(Request.Method.POST, "http://www.server.example/androidaddline.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String json) {
                        Log.i("addRoad",json);
                        Gson gson = new Gson();
                        NormalOrNot normalOrNot = gson.fromJson(json, NormalOrNot.class);
                        normal = normalOrNot.getNormal();
                        if (normal == 1) {
                            tip("添加成功！");
                            finish();
                        } else {
                            tip("添加失败！");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                tip("添加失败！");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The key is the MD5 of BASE_KEY joined with the user id. The money is sent as the
                // raw text typed, not the parsed double.
                key = Md5Util.MD5(BASE_KEY + UserFactory.createUser(Road_ContentActivity.this).getUserId());
                params.put("key", key);
                params.put("userId", "" + UserFactory.createUser(Road_ContentActivity.this).getUserId());
                params.put("details.money", moneyStr);
                params.put("details.fromCity", "" + fromCityId);
                params.put("details.toCity", "" + toCityId);
                params.put("details.userId", "" + UserFactory.createUser(Road_ContentActivity.this).getUserId());
                // the time checkbox is optional on this screen
                if (timeCheck != null && timeCheck.isChecked()) {
                    // timeStr in yyyy-MM-dd form plus " 00:00:00" is what Timestamp.valueOf
                    // parses, giving midnight of that day.
                    params.put("details.startTime", Timestamp.valueOf(timeStr + " 00:00:00").toString());
                }
                return params;
            }
        };
        Before.getHttpQueues().add(addCarRoadsRequest);
    }

    /**
     * Pads to two digits: 7 becomes "07", while 12 stays "12".
     */
    private String timeFormat(int i) {
        if (i < 10) {
            return "0" + i;
        } else {
            return "" + i;
        }
    }

    /**
     * Resets the duration each time and reuses the single Toast, so the latest message replaces
     * the current one.
     */
    private void tip(String st) {
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setText(st);
        toast.show();
    }

    /**
     * Adds one calendar day to the current date and formats it as yyyy-MM-dd; Calendar carries the
     * month and year, so the last day of a month gives the first of the next.
     */
    private String nextDay() {
        Date date = new Date();
        Calendar cd = new GregorianCalendar();
        cd.setTime(date);
        cd.add(Calendar.DATE, 1);
        Date date2 = cd.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String next = sdf.format(date2);
        return next;
    }
}
