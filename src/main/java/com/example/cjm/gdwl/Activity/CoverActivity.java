/*
 * Waits two seconds, then logs in with the phone number and password held by the user object from
 * UserFactory, and opens MainActivity2. The delayed handler message runs Login, which posts the
 * phone number, the MD5 of the password and the app version to the login endpoint. On a successful
 * reply, the "user" object in the response is parsed and saved through IUser. Whatever the
 * outcome, including a network error, MainActivity2 is started and this screen finishes. onDestroy
 * removes the pending message and cancels the tagged request, so neither runs after the screen
 * closes.
 */
package com.example.cjm.gdwl.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.cjm.gdwl.Application.Before;
import com.example.cjm.gdwl.R;
import com.example.cjm.gdwl.Util.GsonUtil;
import com.example.cjm.gdwl.Util.Md5Util;
import com.example.cjm.gdwl.model.LoginUser;
import com.example.cjm.gdwl.model.loginModel;
import com.example.cjm.gdwl.tool.VesionInit;
import com.example.cjm.gdwl.userFactory.IUser;
import com.example.cjm.gdwl.userFactory.UserFactory;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

/**
 * 启动页：延时后使用缓存的账号信息进行自动化登录，然后进入主页面。
 * */

public class CoverActivity extends Activity{
    IUser iUser;
    String userName;
    String userPassWord;
    /**
     * Any message runs Login. onCreate posts what=1 and onDestroy removes what=1, so a splash
     * closed early never starts the login.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Login();
        }
    };

    private void Login(){
        iUser= UserFactory.createUser(this);
        userPassWord=iUser.getPsw();
        userName=iUser.getPhone();
        Log.e("dd",""+userName);
        String url="http://www.server.example/androidlogin.action?";
        StringRequest request=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String responseText) {
                loginModel loginRegisterModel= GsonUtil.getLoginModel(responseText);
                Log.e("dd",responseText);
                // A reply that GsonUtil cannot map to a loginModel is only logged; the code still
                // falls through to open the main screen.
                if (loginRegisterModel==null){
                    Log.e("dd","this is null");
                    Log.e("dd",responseText);
                }else if (loginRegisterModel.getNormal()==0){
                    String sr=loginRegisterModel.getMsg().toString();
                    iUser.setLoadState(sr);
                    if (iUser.getLoadState().equals("success")) {
                        Log.e("dd", "sucess00000");
                        JsonParser parser = new JsonParser();
                        // The full response is parsed a second time to pull out its "user" member,
                        // which holds the account data saved below.
                        JsonObject obj = parser.parse(responseText).getAsJsonObject();
                        JsonElement json = obj.get("user");
                        LoginUser loginUser = GsonUtil.getLoginUser(json.toString());
                        Log.e("dd", "type:" + loginUser.getUserTypeId());
                        iUser.save(loginUser);
                        Log.e("dd", "save0000");
                    }else {
                                Log.e("dd",iUser.getLoadState());
                            }
                }
                // Reached for every reply, parsed or not, so the app moves on whether or not the
                // login succeeded.
                Intent intent=new Intent(CoverActivity.this, MainActivity2.class);
                startActivity(intent);
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("dd",error.toString());
                Intent intent=new Intent(CoverActivity.this, MainActivity2.class);
                startActivity(intent);
                finish();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String,String> map=new HashMap<String,String>();
                // Only the MD5 hash of the stored password is sent, under pswMd5.
                String stringPassword= Md5Util.MD5(userPassWord);
                map.put("userName",userName);
                map.put("pswMd5",stringPassword);
                map.put("version", VesionInit.getVersion(CoverActivity.this));
                Log.e("dd",VesionInit.getVersion(CoverActivity.this));
                return map;
            }
        };
        request.setTag("login");
        Before.getHttpQueues().add(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cover_layout);
        // A two-second delay before Login runs keeps the cover layout on screen.
        handler.sendEmptyMessageDelayed(1,2000);
    }

    @Override
    protected void onDestroy() {
        handler.removeMessages(1);
        Before.getHttpQueues().cancelAll("login");
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after every finish, so leaving this screen always uses these enter and exit
        // animations.
        overridePendingTransition(R.anim.activity_enter,R.anim.activity_exit);
    }
}
