/*
 * Supplies the home-screen buttons for the cargo-owner identity. The left button opens
 * SearchCarActivity and the right button opens PickImageActivity, both started from the stored
 * Context. Unlike CarRole, the role name is the fixed label "货主", and the icons and tips are fixed
 * as well.
 */
package com.example.cjm.gdwl.role;

import android.content.Context;
import android.content.Intent;

import com.example.cjm.gdwl.Activity.PickImageActivity;
import com.example.cjm.gdwl.Activity.SearchCarActivity;
import com.example.cjm.gdwl.R;

/**
 * 注册首页身份货主类
 */

public class CargoRole implements IRoleOper {

    /**
     * Used both to build each Intent and to start it.
     */
    private Context context;
    public CargoRole(Context context){
        this.context = context;

    }
    @Override
    public void leftClick() {
        Intent intent = new Intent(context, SearchCarActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void rightClick() {
        Intent intent = new Intent(context, PickImageActivity.class);
        context.startActivity(intent);
    }
    @Override
    public String getRoleName() {
        return "货主";
    }
    @Override
    public int getLeftIcon() {
        return R.drawable.index_btn_search_bg;
    }

    public String getLeftTip(){
        return "查找货车";
    }
    @Override
    public int getRightIcon() {
        return R.drawable.index_btn_owner_bg;
    }

    public String getRightTip(){
        return "成为车主";
    }
}
