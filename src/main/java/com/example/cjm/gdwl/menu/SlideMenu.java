/*
 * Binds a MenuModel onto an inflated menu row. It looks up the row's text view and five star
 * images, writes the menu text, resets every star to gray, then turns stars red according to the
 * model's level. setModel must be called before loadUI, because loadUI reads the model with no
 * null check. Each loadUI call looks the child views up again through a fresh MenuHoldView.
 */
package com.example.cjm.gdwl.menu;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.cjm.gdwl.R;

/**
 * 注意每次SlideMenu里面的内容多了的时候，都要调用返回MenuHoldView
 * 私有内部类，然后在loadUI里面将各个控件的参数传入
 */
public class SlideMenu {
    private View menuView;
    private MenuModel menuModel;
    /**
     * Rebuilt on every loadUI call, so it always matches menuView.
     */
    private MenuHoldView menuHoldView;
    public SlideMenu(View view){
        menuView = view;
    }
    public void setModel(MenuModel model) {
        this.menuModel = model;
    }

    public void loadUI() {
        // Must come first, since grayStar and the switch below use the holder's views.
        initHoldView();
        menuHoldView.menuText.setText(menuModel.getMenuInfo());
        // Clearing all stars first keeps reds from an earlier, higher level from staying lit when
        // loadUI runs again on the same view.
        grayStar();
        Log.e("dd",""+menuModel.getLevel());
        // 按等级从高到低依次点亮红星
        switch (menuModel.getLevel()){
            // Cases fall through: level 3 enters at case 3 and lights stars 3, 2 and 1. Levels
            // outside 1 to 5 match no case and stay all gray.
            case 5:
                menuHoldView.menu_5.setImageResource(R.drawable.sidebar_redstar);
            case 4:
                menuHoldView.menu_4.setImageResource(R.drawable.sidebar_redstar);
            case 3:
                menuHoldView.menu_3.setImageResource(R.drawable.sidebar_redstar);
            case 2:
                menuHoldView.menu_2.setImageResource(R.drawable.sidebar_redstar);
            case 1:
                menuHoldView.menu_1.setImageResource(R.drawable.sidebar_redstar);
                break;
        }

    }

    void grayStar(){
        menuHoldView.menu_1.setImageResource(R.drawable.sidebar_graystar);
        menuHoldView.menu_2.setImageResource(R.drawable.sidebar_graystar);
        menuHoldView.menu_3.setImageResource(R.drawable.sidebar_graystar);
        menuHoldView.menu_4.setImageResource(R.drawable.sidebar_graystar);
        menuHoldView.menu_5.setImageResource(R.drawable.sidebar_graystar);
    }
    private void initHoldView(){
        menuHoldView = new MenuHoldView();
        menuHoldView.menuText = (TextView)menuView.findViewById(R.id.menu_name);
        menuHoldView.menu_1 = (ImageView) menuView.findViewById(R.id.sidebar_redstar);
        menuHoldView.menu_2 = (ImageView) menuView.findViewById(R.id.sidebar_redstar2);
        menuHoldView.menu_3 = (ImageView) menuView.findViewById(R.id.sidebar_redstar3);
        menuHoldView.menu_4 = (ImageView) menuView.findViewById(R.id.sidebar_redstar4);
        menuHoldView.menu_5 = (ImageView) menuView.findViewById(R.id.sidebar_redstar5);
    }
    /**
     * Plain holder for the looked-up child views; only this class reads it.
     */
    private class MenuHoldView{
        private TextView menuText;
        private ImageView menu_1;
        private ImageView menu_2;
        private ImageView menu_3;
        private ImageView menu_4;
        private ImageView menu_5;
    }
}
