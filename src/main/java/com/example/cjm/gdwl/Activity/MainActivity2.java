/*
 * Home screen whose two main buttons and role title come from an IRoleOper built from the current
 * user's type. onCreate sets up the drawer's single inbox entry, shows a login toast when asked,
 * and starts the update check. onResume rebuilds the role and the drawer header each time the
 * screen returns, so a change of user made elsewhere shows up here. Button clicks are passed
 * straight to the role object.
 */
package com.example.cjm.gdwl.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.cjm.gdwl.R;
import com.example.cjm.gdwl.Util.LoadNewApk;
import com.example.cjm.gdwl.Util.MainAdapter;
import com.example.cjm.gdwl.menu.MenuModel;
import com.example.cjm.gdwl.menu.SlideMenu;
import com.example.cjm.gdwl.model.AdapterItem;
import com.example.cjm.gdwl.role.IRoleOper;
import com.example.cjm.gdwl.role.RoleFactory;
import com.example.cjm.gdwl.userFactory.IUser;
import com.example.cjm.gdwl.userFactory.UserFactory;
import com.example.cjm.gdwl.userFactory.UserTypeEnum;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：按当前用户的身份显示两个功能按钮，侧边栏显示用户名、等级和收件箱入口。
 */
public class MainActivity2 extends FragmentActivity {
    @ViewInject(R.id.main_drawer)
    DrawerLayout drawer;
    @ViewInject(R.id.main_role_name)
    TextView roleName;
    @ViewInject(R.id.main_left_btn)
    Button leftBtn;
    @ViewInject(R.id.main_right_btn)
    Button rightBtn;
    @ViewInject(R.id.main_menu_list)
    ListView menuList;
    /**
     * Assigned in onResume, which runs before the user can tap, and used by leftClick and
     * rightClick.
     */
    private IRoleOper role;
    private SlideMenu slideMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main2);
        ViewUtils.inject(this, getWindow().getDecorView());
        slideMenu = new SlideMenu(findViewById(R.id.main_menu));
        // The menu has a single entry, so the click handler below ignores position.
        List<AdapterItem> items = new ArrayList<AdapterItem>();
        items.add(new AdapterItem(1, R.drawable.inbox_message, "收件箱"));
        menuList.setAdapter(new MainAdapter(this, items));
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(MainActivity2.this, EmailActivity.class));
            }
        });
        // Any non-null value under LOGIN_SUCCESS triggers the toast; the value itself is not read.
        if (getIntent().getSerializableExtra("LOGIN_SUCCESS") != null) {
            Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
        }
        new LoadNewApk(this).checkAndLoad();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The user and role are re-read on every resume rather than cached from onCreate.
        IUser iUser = UserFactory.createUser(this);
        role = RoleFactory.creatRole(iUser.getType().getValue(), this);
        roleName.setText(role.getRoleName());
        leftBtn.setText(role.getLeftTip());
        // The icon goes in the top slot (the second argument), which places it above the button
        // text. The 0 values leave the other slots empty.
        leftBtn.setCompoundDrawablesWithIntrinsicBounds(0, role.getLeftIcon(), 0, 0);
        rightBtn.setText(role.getRightTip());
        rightBtn.setCompoundDrawablesWithIntrinsicBounds(0, role.getRightIcon(), 0, 0);
        // Visitors get a fixed guest label instead of a real name.
        String name = iUser.getType() == UserTypeEnum.VISTOR ? "游客" : iUser.getTrueName();
        slideMenu.setModel(new MenuModel(name, iUser.getLevel()));
        // setModel only stores the header data; loadUI is the call that pushes it into the views.
        slideMenu.loadUI();
    }

    @OnClick(R.id.main_left_btn)
    public void leftClick(View v) {
        role.leftClick();
    }

    @OnClick(R.id.main_right_btn)
    public void rightClick(View v) {
        role.rightClick();
    }

    @OnClick(R.id.main_menu_btn)
    public void openMenu(View v) {
        // START follows layout direction, so the drawer opens from the left in left-to-right
        // locales.
        drawer.openDrawer(Gravity.START);
    }
}
