/*
 * Shows the signed-in vehicle owner's departure routes from the server and has a button that opens
 * Road_ContentActivity to add one. Each time the screen resumes, onResume checks the user type.
 * For owners only, it posts a Volley request and parses the response with Gson into Roads, then
 * binds it to the list through Road_ListAdapter. The route count from the latest response is kept
 * in the static roadCount and passed to Road_ContentActivity as an extra. All messages go through
 * one reused Toast created in initData.
 */
package com.example.cjm.gdwl.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.cjm.gdwl.Application.Before;
import com.example.cjm.gdwl.R;
import com.example.cjm.gdwl.Util.Md5Util;
import com.example.cjm.gdwl.Util.Road_ListAdapter;
import com.example.cjm.gdwl.model.Road_Item;
import com.example.cjm.gdwl.model.Roads;
import com.example.cjm.gdwl.userFactory.UserFactory;
import com.example.cjm.gdwl.userFactory.UserTypeEnum;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Add_RoadActivity extends Activity {

    private ImageView addImage, backImage;
    private ListView RoadsListView;
    private Road_ListAdapter adapter;
    private List<Road_Item> list;
    /**
     * Prefix that is hashed together with the user id to build the "key" parameter of the route
     * request.
     */
    private static final String BASE_KEY = "YOUR_BASE_KEY";
    private String key;
    /**
     * Intent extra name under which roadCount is handed to Road_ContentActivity.
     */
    public static final String ROAD_COUNT = "hehe";
    private Toast toast;

    /**
     * Static, so the count from the last successful fetch outlives this instance; it is 0 until a
     * response arrives, so tapping add before then passes 0.
     */
    public static int roadCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_car_lines);
        findViews();
        initData();
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (UserFactory.createUser(Add_RoadActivity.this).getType() == UserTypeEnum.CAR) {
            getRoadsFromServer();
        }else{
            tip("您还不是车主！");
        }
    }

    private void findViews() {
        this.RoadsListView = (ListView) findViewById(R.id.roadsList);
        this.addImage = (ImageView) findViewById(R.id.add_road_image);
        this.backImage = (ImageView) findViewById(R.id.add_road_back);
    }

    private void initData() {
        // Created once with empty text so that tip can swap the text instead of stacking separate
        // toasts.
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
    }

    private void setListeners() {
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Add_RoadActivity.this, Road_ContentActivity.class);
                intent.putExtra(ROAD_COUNT, roadCount);
                startActivity(intent);
            }
        });
    }

    /**
     * Volley delivers onResponse on the main thread, so the adapter is set directly there. A
     * response with an empty route list still installs an adapter, so the empty list is shown
     * after the toast.
     */
    private void getRoadsFromServer() {
        StringRequest getCarRoadsRequest = new StringRequest(Request.Method.POST, "http://www.logistics.example/linepersonlist.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("response", response);
                Gson gson = new Gson();
                Roads roads = gson.fromJson(response, Roads.class);
                list = roads.getList();
                // Set before the adapter is built, so the add button passes the count from this
                // response.
                roadCount = list.size();
                if (roadCount == 0) {
                    tip("您目前还没有添加发车路线！");
                }
                adapter = new Road_ListAdapter(Add_RoadActivity.this, list);
                RoadsListView.setAdapter(adapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                tip("获取发车路线失败！");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> hash = new HashMap<String, String>();
                key = Md5Util.MD5(BASE_KEY + UserFactory.createUser(Add_RoadActivity.this).getUserId());
                hash.put("key", key);
                hash.put("userId", "" + UserFactory.createUser(Add_RoadActivity.this).getUserId());
                hash.put("queryValue", ";");

                return hash;
            }
        };
        Before.getHttpQueues().add(getCarRoadsRequest);
    }

    /**
     * Reuses the single Toast, so a new message replaces one still on screen.
     */
    private void tip(String info) {
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setText(info);
        toast.show();
    }

}
