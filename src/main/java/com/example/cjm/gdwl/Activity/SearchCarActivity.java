/*
 * Lists cars from the server page by page. loadPage(1) runs on create. Each success appends the
 * page's "list" array to carList, records the page number in pageIndex and sets hasNext from the
 * response. Each outcome, success or error, clears RefreshLayout's loading flag so the next scroll
 * to the bottom can fire onLoad again. onLoad then asks for pageIndex + 1 or reports that there is
 * nothing more. Tapping a row opens the detail screen for that car's id.
 */
package com.example.cjm.gdwl.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.example.cjm.gdwl.Util.GsonUtil;
import com.example.cjm.gdwl.Util.IP;
import com.example.cjm.gdwl.Util.RefreshLayout;
import com.example.cjm.gdwl.Util.SearchAdapter;
import com.example.cjm.gdwl.model.SearchCar;
import com.example.cjm.gdwl.tool.AnalyAction;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查找货车：分页列出车辆信息，滑到底部加载下一页，点击进入车辆详情。
 */
public class SearchCarActivity extends Activity {
    private RefreshLayout refreshLayout;
    private ListView listView;
    private SearchAdapter adapter;
    private List<SearchCar> carList = new ArrayList<SearchCar>();
    /**
     * Last page loaded successfully. It is 0 until the first response, so the first page is
     * requested with loadPage(1) directly rather than through pageIndex + 1.
     */
    private int pageIndex = 0;
    /**
     * Starts true so the first scroll to the bottom may load. After that it reflects the latest
     * response.
     */
    private boolean hasNext = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_search_car);
        refreshLayout = (RefreshLayout) findViewById(R.id.search_refresh);
        listView = (ListView) findViewById(R.id.search_list);
        adapter = new SearchAdapter(this, carList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SearchCarActivity.this, DetailActivity2.class);
                intent.putExtra("carID", String.valueOf(carList.get(position).getId()));
                startActivity(intent);
            }
        });
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                if (hasNext) {
                    // Example: after pages 1 and 2 have succeeded, pageIndex is 2, so this asks
                    // for page 3.
                    loadPage(pageIndex + 1);
                } else {
                    // RefreshLayout set its loading flag before calling onLoad. It must be cleared
                    // here, or no later scroll would trigger a load.
                    refreshLayout.setLoading(false);
                    Toast.makeText(SearchCarActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling down only hides the spinner; no reload is done.
                refreshLayout.setRefreshing(false);
            }
        });
        ((ImageView) findViewById(R.id.search_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadPage(1);
    }

    /**
     * index is final so the anonymous callbacks and getParams can read it.
     */
    private void loadPage(final int index) {
        StringRequest request = new StringRequest(Request.Method.POST, IP.ADDRESS + IP.SEARCHCAR, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("dd", s);
                // Cleared first so the flag is released even if parsing below throws.
                refreshLayout.setLoading(false);
                String list = new JsonParser().parse(s).getAsJsonObject().get("list").toString();
                carList.addAll(AnalyAction.fromBlankJsonArray(list, SearchCar.class));
                adapter.notifyDataSetChanged();
                // pageIndex moves only on success, so a failed page is requested again on the next
                // scroll to the bottom.
                pageIndex = index;
                hasNext = GsonUtil.haveNext(s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Releases the flag so the same page can be retried.
                refreshLayout.setLoading(false);
                Toast.makeText(SearchCarActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // Only the page number is sent; this request carries no user id or key.
                map.put("pageIndex", String.valueOf(index));
                return map;
            }
        };
        Before.getHttpQueues().add(request);
    }
}
