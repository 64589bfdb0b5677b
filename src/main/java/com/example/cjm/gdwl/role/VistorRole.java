/*
 * Supplies the home-screen buttons for a user with no identity. Both buttons open
 * LoginRegister2Activity and differ only in the extra they send. The name, icons and tip texts are
 * fixed values.
 */
package com.example.cjm.gdwl.role;

import android.content.Context;
import android.content.Intent;

import com.example.cjm.gdwl.Activity.LoginRegister2Activity;
import com.example.cjm.gdwl.R;

/**
 * 注册首页身无任何身份时的游客类
 */
public class VistorRole implements IRoleOper{
    private Context context;
    public VistorRole(Context context){
        this.context = context;

    }
    @Override
    public void leftClick() {
        Intent intent = new Intent(context, LoginRegister2Activity.class);
        // The left (register) button adds SWITCH_CODE with value 1; the right button sends no
        // extra, so the opened screen sees no SWITCH_CODE.
        intent.putExtra(LoginRegister2Activity.SWITCH_CODE, 1);
        context.startActivity(intent);
    }

    @Override
    public void rightClick() {
        Intent intent = new Intent(context, LoginRegister2Activity.class);
        context.startActivity(intent);
    }
    @Override
    public String getRoleName() {
        return "游客";
    }
    @Override
    public int getLeftIcon() {
        return R.drawable.index_btn_register_bg;
    }

    public String getLeftTip(){
        return "注册";
    }
    @Override
    public int getRightIcon() {
        return R.drawable.index_btn_login_bg;
    }

    public String getRightTip(){
        return "登陆";
    }
}
