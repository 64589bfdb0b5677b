/*
 * On create, asks the server for the current user's mail, turns the JSON reply into EmailModel
 * objects and shows them through EmailAdapter. Tapping an item tells the server that mail is read
 * and opens EmailDetailActivity with that item. Requests go through UpServerInfo with form fields
 * and a callback, and both failure callbacks do nothing. Pull-to-refresh only clears its spinner,
 * so the list is loaded once each time the screen is created.
 */
package com.example.cjm.gdwl.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.cjm.gdwl.R;
import com.example.cjm.gdwl.Util.Md5Util;
import com.example.cjm.gdwl.emailAdp.EmailAdapter;
import com.example.cjm.gdwl.emailAdp.EmailModel;
import com.example.cjm.gdwl.emailAdp.IconEnum;
import com.example.cjm.gdwl.tool.UpServerInfo;
import com.example.cjm.gdwl.userFactory.UserFactory;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmailActivity extends Activity {
    private View convertView;
    @ViewInject(R.id.audit_back) ImageView backImage;
    @ViewInject(R.id.email_list) ListView emailList;
    @ViewInject(R.id.refresh_layout) SwipeRefreshLayout swipRefresh;
    EmailAdapter emailAdapter;
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Stops the spinner straight away; no reload is started here.
            swipRefresh.setRefreshing(false);
        }
    };
    AdapterView.OnItemClickListener emailListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //获取当前选中的点击项信息，标记为已读并开启邮件信息详情页面
            EmailModel emailModel = (EmailModel) emailAdapter.getItem(position);
            // The read mark is sent without waiting for its result, and the detail page opens at
            // once with the model as the extra.
            upReadState(emailModel.getEmailID()+"");
            Intent intent = new Intent(EmailActivity.this,EmailDetailActivity.class);
            intent.putExtra("email",emailModel);
            startActivity(intent);
        }
    };
    View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        convertView = LayoutInflater.from(this).inflate(R.layout.activity_email,null);
        setContentView(convertView);
        ViewUtils.inject(this,convertView);
        swipRefresh.setOnRefreshListener(refreshListener);
        initListener();
        
        initInfo();
        super.onCreate(savedInstanceState);
    }

    private void initInfo(){
        UpServerInfo upServerInfo = new UpServerInfo("http://www.server.example/mailpagelist.action?");
        Log.e("dd","http://www.server.example/mailpagelist.action?");
        upServerInfo.setText("userId",""+ UserFactory.createUser(this).getUserId());
        // Signature from Md5Util.getKey, sent with the user id to say whose mail to list.
        upServerInfo.setText("key", Md5Util.getKey(this));
        upServerInfo.setRequest(new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                String s = responseInfo.result.toString();
                Log.e("dd", s);
                try {
                    // A reply that is not an object with a "list" array, or an entry missing a
                    // field, throws JSONException; it is logged and the list stays as it was.
                    List<EmailModel> emailModels = transEmails(s);
                    // A fresh adapter replaces any previous one on each successful load.
                    emailAdapter = new EmailAdapter(EmailActivity.this,emailModels);
                    emailList.setAdapter(emailAdapter);
                } catch (JSONException e) {
                    Log.e("dd", e.toString());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * Reads the entries of "list" in order, so the screen keeps the server's order.
     */
    private List<EmailModel> transEmails(String s) throws JSONException {
        List<EmailModel> emailModels = new ArrayList<EmailModel>();
        JSONObject js0 = new JSONObject(s);
        JSONArray jsonArray = js0.getJSONArray("list");
        for (int i = 0; i< jsonArray.length();i++){
            JSONObject js = jsonArray.getJSONObject(i);
            EmailModel emailModel = new EmailModel();
            emailModel.setEmailID(js.getInt("id"));
            emailModel.setInfoTitle(js.getString("title"));
            emailModel.setInfoContent(js.getString("content"));
            // The date-time text has a T between date and time. Replacing it with a space gives
            // the form Timestamp.valueOf accepts; any other shape makes valueOf throw
            // IllegalArgumentException.
            Timestamp t = Timestamp.valueOf(js.getString("inTime").replace("T"," "));
            // Formats the date as year, month and day, each followed by its Chinese unit
            // character.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
            emailModel.setInfoDate(sdf.format(t.getTime()));
            emailModel.setReadCode(js.getInt("readed"));
            emailModel.setInfoSendMan(js.getString("fromUserName"));
            // Type 0 and any unknown type use the SYS icon, 1 uses Service and 2 uses Email.
            int iconCode = js.getInt("type");
            switch (iconCode){
                case 0:
                    emailModel.setIconEnum(IconEnum.SYS);
                    break;
                case 1:
                    emailModel.setIconEnum(IconEnum.Service);
                    break;
                case 2:
                    emailModel.setIconEnum(IconEnum.Email);
                    break;
                default:
                    emailModel.setIconEnum(IconEnum.SYS);
            }
            emailModels.add(emailModel);
        }
        return emailModels;
    }

    private void initListener(){
        backImage.setOnClickListener(backListener);
        emailList.setOnItemClickListener(emailListener);
    }

    private void upReadState(String emailID){
        UpServerInfo upServerInfo = new UpServerInfo("http://www.server.example/readmail.action?");
        // Only the mail id is sent, and the reply is only logged.
        upServerInfo.setText("mailId",emailID);
        upServerInfo.setRequest(new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                Log.e("dd",responseInfo.result.toString());
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }
}
