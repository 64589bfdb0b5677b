package com.example.cjm.gdwl.fragment;

/**
 * 切换页面：0 登录，1 注册，2 忘记密码
 */
public interface SwitchAction {
    void swithCode(int code);
}
