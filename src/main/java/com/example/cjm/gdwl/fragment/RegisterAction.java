/*
 * Implements the account screens' network and timer work. Each request method builds a
 * form-parameter map and sends it as a Volley POST through the shared queue, then parses the
 * reply. The parsed model and the raw string are both passed to the caller's NetAction. All
 * requests are tagged with this instance so a screen can cancel them together through cancelAll.
 * limitTime runs a one-second countdown on a main-looper Handler, and the isCounting flag stops a
 * second countdown from starting while one runs.
 */
package com.example.cjm.gdwl.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.cjm.gdwl.Application.Before;
import com.example.cjm.gdwl.Util.GsonUtil;
import com.example.cjm.gdwl.Util.IP;
import com.example.cjm.gdwl.Util.Md5Util;
import com.example.cjm.gdwl.model.loginModel;
import com.example.cjm.gdwl.model.registerModel;
import com.example.cjm.gdwl.model.sendMsgModel;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册、找回密码、登录的网络操作与验证码倒计时
 */
public class RegisterAction implements UIAction {
    private static final int LIMIT_SECONDS = 60;
    /**
     * Fallback body given to callbacks on network failure so they can still read a "msg" field.
     */
    private static final String NET_ERROR = "{\"msg\":\"网络异常\"}";
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set when a countdown starts and cleared when it ends; while it is true, limitTime calls
     * return at once.
     */
    private boolean isCounting = false;

    @Override
    public void limitTime(final TimerAction timerAction) {
        if (isCounting) {
            return;
        }
        isCounting = true;
        // The first tick is posted rather than run, so it happens after limitTime returns. Ticks
        // show 60s, 59s … 1s one second apart, then the next tick clears the flag and shows the
        // button label with true, about 60 seconds in all.
        handler.post(new Runnable() {
            private int remaining = LIMIT_SECONDS;

            @Override
            public void run() {
                if (remaining > 0) {
                    timerAction.timerAction(remaining + "s", false);
                    remaining--;
                    handler.postDelayed(this, 1000);
                } else {
                    isCounting = false;
                    timerAction.timerAction("获取验证码", true);
                }
            }
        });
    }

    @Override
    public void sendEmail(final String phone, final NetAction<sendMsgModel> netAction) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        post(IP.ADDRESS + IP.SEND_MSG, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // If parsing yields null, or the request fails, the caller's callback is never
                // invoked (loginAction behaves the same), so the caller's state stays as it was.
                sendMsgModel model = GsonUtil.getSendMsg(s);
                if (model != null) {
                    netAction.netAction(model, s);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("dd", "send msg error");
            }
        });
    }

    @Override
    public boolean isVolidation(String phone) {
        // Accepts exactly 11 digits, a 1 and then 3-9: 13900000000 passes, while 12900000000 and
        // 1390000000 fail; null returns false.
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    @Override
    public void reserPwd(String phone, String psw, Context context, final NetAction<Integer> netAction) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("password", psw);
        post(IP.ADDRESS + IP.RESET_PWD, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                int normal = 0;
                try {
                    // A missing or non-numeric "normal" gives 0, and unparseable JSON keeps the
                    // initial 0, so both reach the callback as 0, the same value a network error
                    // gives.
                    normal = new JSONObject(s).optInt("normal", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                netAction.netAction(normal, s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                netAction.netAction(0, NET_ERROR);
            }
        });
    }

    @Override
    public void loginAction(String phone, String psw, String version, final NetAction<loginModel> netAction) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userName", phone);
        // Login sends the password through Md5Util.MD5 under "pswMd5"; each endpoint uses its own
        // parameter names.
        params.put("pswMd5", Md5Util.MD5(psw));
        params.put("version", version);
        post(IP.ADDRESS + IP.LOGIN, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                loginModel model = GsonUtil.getLoginModel(s);
                if (model != null) {
                    netAction.netAction(model, s);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("dd", "login error");
            }
        });
    }

    @Override
    public void register(String phone, String psw, final NetAction<registerModel> netAction) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("password", psw);
        post(IP.ADDRESS + IP.REGISTER, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                registerModel model = GsonUtil.getRegisterModel(s);
                if (model != null) {
                    netAction.netAction(model, s);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network errors still reach the caller, with a fresh registerModel and NET_ERROR
                // as the raw text, whose "msg" the fragment can show.
                registerModel model = new registerModel();
                netAction.netAction(model, NET_ERROR);
            }
        });
    }

    private void post(String url, final Map<String, String> params, Response.Listener<String> listener,
                      Response.ErrorListener errorListener) {
        StringRequest request = new StringRequest(Request.Method.POST, url, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the POST body, so the map's entries are
                // form-encoded as the request parameters.
                return params;
            }
        };
        // Tagging with this instance lets RegisterFragment.onDestroy drop every pending request
        // from this object through cancelAll.
        request.setTag(this);
        Before.getHttpQueues().add(request);
    }
}
