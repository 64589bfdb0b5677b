/*
 * Shows and posts comments for one car. The car id comes from the intent; getComment loads the
 * whole comment list from the server, and addComment posts the typed text and then reloads that
 * list. Both requests go through the shared Volley queue from Before, each with its own tag, so
 * onDestroy can cancel whatever is still pending. A progress dialog that cannot be cancelled is
 * shown while a request runs and is dismissed in each response or error callback. Pull-to-refresh
 * and load-more both call getComment, which replaces the list rather than appending to it.
 */
package com.example.cjm.gdwl.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.cjm.gdwl.Application.Before;
import com.example.cjm.gdwl.R;
import com.example.cjm.gdwl.Util.CommentAdapter;
import com.example.cjm.gdwl.Util.Md5Util;
import com.example.cjm.gdwl.Util.RefreshLayout;
import com.example.cjm.gdwl.model.CommentItem;
import com.example.cjm.gdwl.userFactory.UserFactory;

import com.example.cjm.gdwl.tool.AnalyAction;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentActivity extends Activity{
    private ProgressDialog dialog;
    /**
     * One Toast instance is reused by tips, so a new message replaces the text of the one on
     * screen instead of queueing another toast.
     */
    private Toast toast;
    private String carId;
    private Button send_btn;
    private EditText send_edit;

    private RefreshLayout refreshLayout;
    private ListView listView;
    private CommentAdapter adapter;
    /**
     * The adapter is built over this same list object, so the list must be updated in place with
     * clear and addAll, then notifyDataSetChanged; assigning a new list would leave the adapter
     * showing the old one.
     */
    private List<CommentItem> commentItemList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_layout);
        InitView();
        InitListener();
        getComment();
    }

    private void InitView(){
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后");
        dialog.setCancelable(false);

        // DetailActivity2 puts the car id under this key. It is sent as the carId filter when
        // loading and as details.carId when posting.
        carId= (String) getIntent().getSerializableExtra("TOCOMMENT");
        toast=Toast.makeText(this,"",Toast.LENGTH_SHORT);

        adapter=new CommentAdapter(this,commentItemList);

        send_btn= (Button) findViewById(R.id.comment_send_btn);
        send_edit= (EditText) findViewById(R.id.comment_send_edit);
        refreshLayout= (RefreshLayout) findViewById(R.id.comment_refreshlayout);
        listView= (ListView) findViewById(R.id.comment_listview);
        listView.setAdapter(adapter);
    }

    private void InitListener(){
        send_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addComment();
            }
        });
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                getComment();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Stops the swipe spinner at once; the progress dialog shown by getComment serves
                // as the busy indicator instead.
                refreshLayout.setRefreshing(false);
                getComment();
            }
        });
    }

    private void getComment(){
        dialog.show();
        StringRequest request=new StringRequest(Request.Method.POST, "http://www.server.example/androidcommentlist.action?", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("GETCOMMENT",s);
                if (dialog!=null){dialog.dismiss();}
                // Load-more state is ended on success and on error alike, so the list can trigger
                // another load.
                refreshLayout.setLoading(false);
                // The response must be a JSON object with a "list" member. That member is turned
                // back into text and converted into CommentItem objects by AnalyAction.
                String list=new JsonParser().parse(s).getAsJsonObject().get("list").toString();
                commentItemList.clear();
                commentItemList.addAll(AnalyAction.fromBlankJsonArray(list,CommentItem.class));
                adapter.notifyDataSetChanged();
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (dialog!=null){dialog.dismiss();}
                refreshLayout.setLoading(false);
            }

        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map=new HashMap<>();
                // Filter text in the form carId:<id>; for example, car id 42 is sent as
                // "carId:42;".
                map.put("queryValue","carId:"+carId+";");
                map.put("userId",""+ UserFactory.createUser(CommentActivity.this).getUserId());
                // Request signature: the MD5 of a fixed prefix followed by the current user id,
                // computed the same way in addComment.
                map.put("key", Md5Util.MD5("YOUR_KEY_SALT"+UserFactory.createUser(CommentActivity.this).getUserId()));
                return map;
            }
        };
        request.setTag("GETCOMMENT");
        Before.getHttpQueues().add(request);
    }

    private void addComment(){
        // Captured as final so the error listener can put the text back into the box.
        final String str=send_edit.getText().toString();
        if (TextUtils.isEmpty(str)){
            tips("请先输入评论");
        }else {
            // The box is cleared before the request is sent; on failure it is refilled from str,
            // so the typed comment is not lost.
            send_edit.setText("");
            dialog.show();
            StringRequest request=new StringRequest(Request.Method.POST, "http://www.server.example/androidaddcomment.action?", new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    Log.e("ADDCOMMENT",s);
                    if (dialog!=null){dialog.dismiss();}
                    // A successful post reloads the whole list so the new comment appears; the
                    // response body itself is only logged.
                    getComment();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (dialog!=null){dialog.dismiss();}
                    send_edit.setText(str);
                    tips("评论失败");
                }
            }){
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String,String> map=new HashMap<>();
                    map.put("userId",""+UserFactory.createUser(CommentActivity.this).getUserId());
                    map.put("key",Md5Util.MD5("YOUR_KEY_SALT"+UserFactory.createUser(CommentActivity.this).getUserId()));
                    map.put("details.carId",carId);
                    map.put("details.content",str);
                    // Both the owner field and the author field carry the current user's id.
                    map.put("details.ownerUserId",""+UserFactory.createUser(CommentActivity.this).getUserId());
                    map.put("details.userId",""+UserFactory.createUser(CommentActivity.this).getUserId());
                    return map;
                }
            };
            request.setTag("ADDCOMMENT");
            Before.getHttpQueues().add(request);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling by the tags set in getComment and addComment keeps callbacks from touching
        // views after the activity is gone.
        Before.getHttpQueues().cancelAll("GETCOMMENT");
        Before.getHttpQueues().cancelAll("ADDCOMMENT");
        dialog.dismiss();
        super.onDestroy();
    }

    private void tips(String s){toast.setText(s);toast.show();}
}
