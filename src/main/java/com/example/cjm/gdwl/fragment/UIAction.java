/*
 * Lists what the login, register and reset screens call; RegisterAction implements it with Volley
 * POSTs and a Handler countdown, reporting through NetAction and TimerAction.
 */
package com.example.cjm.gdwl.fragment;

import android.content.Context;

import com.example.cjm.gdwl.model.loginModel;
import com.example.cjm.gdwl.model.registerModel;
import com.example.cjm.gdwl.model.sendMsgModel;

/**
 * 登录、注册、找回密码页面用到的操作
 */
public interface UIAction {
    void limitTime(TimerAction timerAction);

    void sendEmail(String phone, NetAction<sendMsgModel> netAction);

    /**
     * Returns directly, unlike the other methods, which report through callbacks.
     */
    boolean isVolidation(String phone);

    void reserPwd(String phone, String psw, Context context, NetAction<Integer> netAction);

    void loginAction(String phone, String psw, String version, NetAction<loginModel> netAction);

    void register(String phone, String psw, NetAction<registerModel> netAction);
}
