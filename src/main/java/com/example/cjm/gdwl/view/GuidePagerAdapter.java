/*
 * Feeds a pager with one full-screen image page for each URL in the list. getCount is the list
 * size, and getItem wraps the URL at that position in a new ImageFragment. The fragment keeps the
 * URL in its arguments Bundle, so a page that the state adapter destroys and recreates still knows
 * what to load. When its view is built, the fragment loads the image through Volley's ImageLoader
 * on the app's shared request queue. It shows a loading drawable until the image arrives and a
 * failure drawable on error.
 */
package com.example.cjm.gdwl.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.example.cjm.gdwl.Application.Before;
import com.example.cjm.gdwl.R;
import com.example.cjm.gdwl.Util.BitmapCache;

import java.util.List;

/**
 * 轮播图：每个地址一页图片
 */
public class GuidePagerAdapter extends FragmentStatePagerAdapter {
    private List<String> urls;

    public GuidePagerAdapter(FragmentManager fm, List<String> urls) {
        super(fm);
        this.urls = urls;
    }

    @Override
    public Fragment getItem(int position) {
        return ImageFragment.newInstance(urls.get(position));
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    public static class ImageFragment extends Fragment {
        private static final String URL = "url";

        /**
         * The framework recreates fragments through this empty constructor, so it must stay public
         * and take no arguments.
         */
        public ImageFragment() {
        }

        public static ImageFragment newInstance(String url) {
            ImageFragment fragment = new ImageFragment();
            Bundle args = new Bundle();
            args.putString(URL, url);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // With no arguments or no URL, the page shows the failure drawable and makes no
            // request.
            String url = getArguments() == null ? null : getArguments().getString(URL);
            if (url == null) {
                imageView.setImageResource(R.drawable.load_fail);
            } else {
                ImageLoader imageLoader = new ImageLoader(Before.getHttpQueues(), new BitmapCache());
                imageLoader.get(url, ImageLoader.getImageListener(imageView, R.drawable.loading, R.drawable.load_fail));
            }
            return imageView;
        }
    }
}
