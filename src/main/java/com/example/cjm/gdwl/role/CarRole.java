/*
 * Supplies the home-screen buttons for the car-owner identity. The left button opens
 * CarListActivity and the right button opens Add_RoadActivity, each started from the stored
 * Context. The role name comes from the current user's true name rather than a fixed label. The
 * icons and tips are fixed resources and strings.
 */
package com.example.cjm.gdwl.role;

import android.content.Context;
import android.content.Intent;

import com.example.cjm.gdwl.Activity.Add_RoadActivity;
import com.example.cjm.gdwl.Activity.CarListActivity;
import com.example.cjm.gdwl.R;
import com.example.cjm.gdwl.userFactory.UserFactory;

/**
 *注册首页身份车主类
 */
public class CarRole implements IRoleOper{
    /**
     * Used both to build each Intent and to start it.
     */
    private Context context;
    public CarRole(Context context){
        this.context = context;

    }
    @Override
    public void leftClick() {
        Intent intent = new Intent(context, CarListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void rightClick() {
        Intent intent = new Intent(context, Add_RoadActivity.class);
        context.startActivity(intent);
    }

    @Override
    public String getRoleName() {
        // Creates a user through UserFactory on each call instead of keeping one.
        return UserFactory.createUser(context).getTrueName();
    }

    @Override
    public int getLeftIcon() {
        return R.drawable.index_btn_sruck_bg;
    }

    @Override
    public String getLeftTip() {
        return "车辆管理";
    }

    @Override
    public int getRightIcon() {
        return R.drawable.index_btn_addline_bg;
    }

    @Override
    public String getRightTip() {
        return "增加路线";
    }
}
