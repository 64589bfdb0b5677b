/*
 * Application subclass that creates the single Volley request queue every screen posts to, and
 * initialises the universal image loader with default settings.
 */
package com.example.cjm.gdwl.Application;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：创建全局的Volley请求队列，并初始化图片加载器。
 */
public class Before extends Application {
    /**
     * Static so activities can reach it without a context. It is null until onCreate below has
     * run.
     */
    private static RequestQueue queues;

    @Override
    public void onCreate() {
        super.onCreate();
        queues = Volley.newRequestQueue(getApplicationContext());
        // The image loader must be initialised here before any ImageLoader.getInstance() display
        // call.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static RequestQueue getHttpQueues() {
        return queues;
    }
}
