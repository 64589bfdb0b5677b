/*
 * Fills search result rows for SearchCar entries: car picture, owner photo and name, a title built
 * from length, weight and car type, the price, and the route's two cities. Each row's ViewHolder
 * caches seven views in the tag. A Volley ImageLoader on the shared queue from Before loads both
 * pictures, each with its own loading and failure images.
 */
package com.example.cjm.gdwl.Util;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.example.cjm.gdwl.Application.Before;
import com.example.cjm.gdwl.R;
import com.example.cjm.gdwl.model.SearchCar;

import java.net.URLEncoder;
import java.util.List;

public class SearchAdapter extends BaseAdapter {

    private List<SearchCar> carList;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;

    public SearchAdapter(Context context, List<SearchCar> carList) {
        this.carList = carList;
        inflater = LayoutInflater.from(context);
        // One loader and one BitmapCache per adapter, shared by all its rows.
        imageLoader = new ImageLoader(Before.getHttpQueues(), new BitmapCache());
    }

    @Override
    public int getCount() {
        return carList.size();
    }

    @Override
    public Object getItem(int position) {
        return carList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.search_car_list_item, null);
            viewHolder.carImage = (ImageView) convertView
                    .findViewById(R.id.search_item_car_image);
            viewHolder.userImage = (ImageView) convertView
                    .findViewById(R.id.search_item_user_image);
            viewHolder.trueName = (TextView) convertView
                    .findViewById(R.id.search_item_user_name);
            viewHolder.title = (TextView) convertView
                    .findViewById(R.id.search_item_title);
            viewHolder.carMoney = (TextView) convertView
                    .findViewById(R.id.search_item_car_money);
            viewHolder.fromCity = (TextView) convertView
                    .findViewById(R.id.search_item_fromcity);
            viewHolder.toCity = (TextView) convertView
                    .findViewById(R.id.search_item_tocity);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String url = null;
        // The image path is URL-encoded as UTF-8, then each "%2F" is turned back into "/", so
        // folder separators survive while other characters are escaped: "img/a b.jpg" becomes
        // "img/a+b.jpg". If encoding throws, for example on a null path, url stays null.
        try {
            url = "http://www.freight-app.example/"+ URLEncoder.encode(carList.get(position).getBigImg(), "utf-8").replace("%2F","/");
            Log.e("dd","imgUrl"+url);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(
                viewHolder.carImage, R.drawable.loading, R.drawable.load_fail);
        // Without a URL the row shows load_fail directly instead of starting a request.
        if (url != null) {
            imageLoader.get(url, imageListener);
        } else {
            viewHolder.carImage.setImageResource(R.drawable.load_fail);
        }
        // The owner photo comes from clientimg with the raw name, not encoded like the car image;
        // the user icon shows if it fails to load.
        String iUrl = "http://www.freight-app.example/clientimg/"+carList.get(position).getUserImg();
        ImageLoader.ImageListener iListener = ImageLoader.getImageListener(
                viewHolder.userImage, R.drawable.loading, R.drawable.user);
        if (iUrl!=null){
            imageLoader.get(iUrl, iListener);
        }
        Log.e("ww",carList.get(position).getWeight()+"");
        // Length and weight are divided by 1000 as floats for display: a length of 9600 and a
        // weight of 30000 give the title "9.6米30.0吨" followed by the car type name.
        float len=((float)carList.get(position).getLength())/1000;
        float wei=((float)carList.get(position).getWeight())/1000;
        viewHolder.title.setText(len + "米" + wei + "吨" + carList.get(position).getCarTypeName());
        viewHolder.trueName.setText(carList.get(position).getTrueName());
        String price;
        // Zero or negative money shows 待议 instead of a number.
        if(carList.get(position).getMoney()<=0){
            price="待议";
        }else{price=String.valueOf(carList.get(position).getMoney());}
        viewHolder.carMoney.setText(price);
        viewHolder.fromCity.setText(carList.get(position).getFromCityName());
        viewHolder.toCity.setText(carList.get(position).getToCityName());
        return convertView;
    }
    class ViewHolder {
        public ImageView carImage;
        public ImageView userImage;
        public TextView trueName;
        public TextView title;
        public TextView carMoney;
        public TextView fromCity;
        public TextView toCity;
    }
}
