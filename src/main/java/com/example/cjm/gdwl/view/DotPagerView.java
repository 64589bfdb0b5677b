/*
 * Drives an image pager with a row of indicator dots and optional automatic paging. The
 * constructor builds one dot per URL and attaches a GuidePagerAdapter. It then starts a timer
 * loop: a background thread sleeps three seconds and posts to a Handler, which advances the page
 * and starts the next thread. The page-change listener keeps the dots and currentItem in step with
 * both automatic and manual changes, and reports each selected page to the subclass through
 * pagerPos.
 */
package com.example.cjm.gdwl.view;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.example.cjm.gdwl.R;

import java.util.ArrayList;
import java.util.List;

public abstract class DotPagerView {
    ViewPager viewPager;
    List<View> linerDot;
    private View dotPagerView;
    private FragmentActivity context;
    private int marginBottom;
    private int currentItem;
    private int totalSize;
    /**
     * Auto-advance stays off until setRunState(true) is called, but the timer loop keeps ticking
     * either way.
     */
    private Boolean isRun =false;
    public DotPagerView(View dotPagerView,int marginBottom,FragmentActivity context,List<String> urls) {
        this.dotPagerView=dotPagerView;
        this.context=context;
        this.marginBottom=marginBottom;
        // initPager must run first, because initLb reads the dot count that initPager builds.
        initPager(urls);
        initLb();
    }

    private void initLb() {
        currentItem=0;
        totalSize=linerDot.size();
        new Thread(runnable).start();
    }
    public void setRunState(Boolean isRun){
        this.isRun =isRun;
    }
    // Advances the pager on each tick while running, then schedules the next tick until the screen is gone
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (isRun) {
                // With three pages and currentItem 2, this shows page 2 and leaves currentItem at
                // 3, so the next tick wraps to 3 % 3 = 0.
                viewPager.setCurrentItem(currentItem%totalSize);
                currentItem++;
            }
            // Skipping the restart once the activity is destroyed is what ends the loop; while the
            // activity lives, each tick starts the sleeper thread for the next one.
            if (!context.isDestroyed()) {
                new Thread(runnable).start();
            }
            super.handleMessage(msg);
        }
    };
    Runnable runnable=new Runnable() {
        @Override
        public void run() {
            try {
                // The sleep runs off the main thread so the UI stays responsive. The Handler then
                // brings the tick back to the thread that created it during field initialization.
                Thread.sleep(3000);
                handler.sendEmptyMessage(1);

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };
    private void initPager(List<String> urls) {
        viewPager= (ViewPager) dotPagerView.findViewById(R.id.in_viewpager);
        LinearLayout liner= (LinearLayout) dotPagerView.findViewById(R.id.liner_dot);
        linerDot=new ArrayList<>();
        for (int i = 0; i < urls.size(); i++) {
            View dot = new View(context);
            // Dot size and margins are raw pixel values, not dp.
            LinearLayout.LayoutParams linerP = new LinearLayout.LayoutParams(12, 12);
            linerP.setMargins(15, 0, 15, marginBottom);
            dot.setLayoutParams(linerP);
            dot.setBackground(context.getResources().getDrawable(R.drawable.draw_dot_normal));
            linerDot.add(dot);
            liner.addView(dot);
        }
        // The first dot marks the initial page; with no URLs, no dot is highlighted.
        if (!linerDot.isEmpty()) {
            linerDot.get(0).setBackground(context.getResources().getDrawable(R.drawable.draw_dot_select));
        }
        GuidePagerAdapter guidePagerAdapter = new GuidePagerAdapter(context.getSupportFragmentManager(), urls);
        viewPager.setAdapter(guidePagerAdapter);
        // onPageChangeListener is a field initializer, so it already exists when the constructor
        // reaches this call.
        viewPager.addOnPageChangeListener(onPageChangeListener);
    }
    ViewPager.OnPageChangeListener onPageChangeListener=new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            Log.e("pos", ""+position);
            Log.e("posOff", ""+positionOffset);
            Log.e("posPix", ""+positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            for (int i=0;i<linerDot.size();i++){
                linerDot.get(i).setBackground(context.getResources().getDrawable(R.drawable.draw_dot_normal));
            }
            linerDot.get(position).setBackground(context.getResources().getDrawable(R.drawable.draw_dot_select));
            // Syncing currentItem here means a manual swipe to page 1 makes the next tick show
            // page 1 again, and the tick after that show page 2.
            currentItem=position;
            pagerPos(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            Log.e("posState", ""+state);
        }
    };
    /**
     * Called on every page selection, automatic or manual, with the new page index.
     */
    public abstract void pagerPos(int position);
}
