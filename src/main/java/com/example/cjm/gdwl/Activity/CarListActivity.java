/*
 * Shows the signed-in owner's vehicles in a list backed by carList, which is shared with
 * CarListAdapter, so appending to it and calling notifyDataSetChanged redraws the rows. onCreate
 * wires the row buttons and row clicks, then calls loadCars once. loadCars posts the user id and
 * request key and appends the parsed "list" array on success. The audit, preview and upload
 * buttons each open another screen with the chosen car's id as a string extra. Tapping a row opens
 * the audit result, but only for cars that are no longer awaiting review.
 */
package com.example.cjm.gdwl.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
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
import com.example.cjm.gdwl.Util.CarListAdapter;
import com.example.cjm.gdwl.Util.IP;
import com.example.cjm.gdwl.Util.Md5Util;
import com.example.cjm.gdwl.model.CarListItem;
import com.example.cjm.gdwl.tool.AnalyAction;
import com.example.cjm.gdwl.userFactory.UserFactory;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 车辆管理：列出车主的车辆，可提交审核资料、预览车辆、上传车辆图片，点击车辆查看审核结果。
 */
public class CarListActivity extends Activity {
    /**
     * Same list instance handed to the adapter. It is only ever appended to, so the adapter must
     * be notified after each change.
     */
    private List<CarListItem> carList = new ArrayList<CarListItem>();
    private CarListAdapter adapter;

    /**
     * Callbacks from row buttons. index is the row position in carList, so it must stay within the
     * list the adapter is showing. Each callback opens a screen under a different extra name.
     */
    CarListAdapter.CarListListener carListListener = new CarListAdapter.CarListListener() {
        @Override
        public void audit(int index) {
            Intent intent = new Intent(CarListActivity.this, CarAuditActivity.class);
            intent.putExtra("ADD_AUDIT", String.valueOf(carList.get(index).getId()));
            startActivity(intent);
        }

        @Override
        public void preview(int index) {
            Intent intent = new Intent(CarListActivity.this, DetailActivity2.class);
            intent.putExtra("carID", String.valueOf(carList.get(index).getId()));
            startActivity(intent);
        }

        @Override
        public void upload(int index) {
            Intent intent = new Intent(CarListActivity.this, UpLoadImgActivity.class);
            intent.putExtra("UPLOAD_CARID", String.valueOf(carList.get(index).getId()));
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_car_list);
        ListView listView = (ListView) findViewById(R.id.car_list_view);
        adapter = new CarListAdapter(this, carList, carListListener);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cars still awaiting audit do nothing on tap. For the others, CARLIST_NOTPASS
                // sends "FAIL" and any other state sends "PASS".
                int state = carList.get(position).getState();
                if (state != CarListItem.CARLIST_NOTAUDIT) {
                    Intent intent = new Intent(CarListActivity.this, AuditResultActivity.class);
                    intent.putExtra("AUDIT_RESULT", state == CarListItem.CARLIST_NOTPASS ? "FAIL" : "PASS");
                    startActivity(intent);
                }
            }
        });
        ((ImageView) findViewById(R.id.car_list_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadCars();
    }

    /**
     * Volley calls getParams when it builds the POST body, so the user id and key are read at send
     * time, not when the request object is made.
     */
    private void loadCars() {
        StringRequest request = new StringRequest(Request.Method.POST, IP.ADDRESS + IP.CARPERSON, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("dd", s);
                // Only the "list" member of the top-level object is parsed. A body that is not a
                // JSON object, or that has no "list" member, throws here on the main thread.
                String list = new JsonParser().parse(s).getAsJsonObject().get("list").toString();
                // Results are appended rather than replacing the list. Since loadCars runs once
                // per onCreate, the list holds one copy of each car.
                carList.addAll(AnalyAction.fromBlankJsonArray(list, CarListItem.class));
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On failure the list stays as it was and only a toast is shown.
                Toast.makeText(CarListActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("userId", "" + UserFactory.createUser(CarListActivity.this).getUserId());
                map.put("key", Md5Util.getKey(CarListActivity.this));
                return map;
            }
        };
        // The request goes onto the app-wide queue created in Before.onCreate.
        Before.getHttpQueues().add(request);
    }
}
