/*
 * Callback through which RegisterAction.limitTime reports each countdown tick.
 */
package com.example.cjm.gdwl.fragment;

/**
 * 倒计时回调：time为显示的文字，isEmail为true时可以再次发送验证码
 */
public interface TimerAction {
    void timerAction(String time, Boolean isEmail);
}
