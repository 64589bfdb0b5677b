/*
 * Feeds a list view with one row per evaluation, showing its date, author name, text and an avatar
 * image. Each row view is inflated once and its four views are cached in a HoldView set as the
 * tag. Later calls refill those cached views from the EvluInfoModel at that position.
 */
package com.example.cjm.gdwl.detailadp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.cjm.gdwl.R;
import com.example.cjm.gdwl.detailmodel.EvluInfoModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 详情评估适配器
 */
public class DetailEvlAdapter extends BaseAdapter {

    /**
     * Holds the given list by reference, so a null list fails as soon as getCount is called.
     */
    public DetailEvlAdapter(Context context, List<EvluInfoModel> evluInfoModels) {
        this.context=context;
        this.evluInfoModels=evluInfoModels;
    }

    private List<EvluInfoModel> evluInfoModels;

    private Context context;
    @Override
    public int getCount() {
        return evluInfoModels.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Position comes from the list view and must be below getCount, which is the size of this
        // same list.
        EvluInfoModel evlu=evluInfoModels.get(position);
        if (convertView==null){
            HoldView holdView=new HoldView();
            convertView=LayoutInflater.from(context).inflate(R.layout.item_detail_evlu, null);

            holdView.tvDate= (TextView) convertView.findViewById(R.id.tv_evlution_date);
            holdView.tvName= (TextView) convertView.findViewById(R.id.tv_evlution_name);
            holdView.tvEvlution= (TextView) convertView.findViewById(R.id.tv_evlution_evlu);
            holdView.roundImg= (ImageView) convertView.findViewById(R.id.img_evlution_photo);
            convertView.setTag(holdView);
        }
        HoldView holdView= (HoldView) convertView.getTag();
        holdView.tvDate.setText(evlu.getDate());
        holdView.tvEvlution.setText(evlu.getEvlution());
        holdView.tvName.setText(evlu.getName());
        // The avatar URL is passed exactly as stored, and ImageLoader loads it into the reused
        // ImageView; the loader must be initialised before the first row is drawn.
        ImageLoader.getInstance().displayImage(evlu.getPhotoUrl(),holdView.roundImg);

        return convertView;
    }

    private class HoldView{
        private TextView tvDate;// 评估时间
        private TextView tvName;//评估者姓名
        private TextView tvEvlution;// 评估内容
        private ImageView roundImg;//头像
    }
}
