/*
 * Shows a list of PersonCar entries as rows with a car picture fetched over the network plus the
 * car's length and weight. Each row's ViewHolder caches its views in the tag. A Volley ImageLoader
 * built on the shared request queue from Before and a BitmapCache loads the picture from the
 * server's clientimg folder.
 */
package com.example.cjm.gdwl.Util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.example.cjm.gdwl.Application.Before;
import com.example.cjm.gdwl.R;
import com.example.cjm.gdwl.model.PersonCar;

import java.util.List;

public class PersonCarAdapter extends BaseAdapter {
    private List<PersonCar> carList;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;

    public PersonCarAdapter(Context context,List<PersonCar> carList){
        this.carList=carList;
        inflater=LayoutInflater.from(context);
        // Each adapter gets its own loader and cache, so pictures fetched here are not reused by
        // another adapter instance.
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
        ViewHolder viewHolder=null;
        if(convertView==null){
            viewHolder=new ViewHolder();
            // Inflated without a parent, so layout params on the root of person_car_item are not
            // applied.
            convertView=inflater.inflate(R.layout.person_car_item,null);
            viewHolder.carimage = (ImageView) convertView
                    .findViewById(R.id.car_item_image);
            viewHolder.carlength=(TextView)convertView.findViewById(R.id.car_item_length);
            viewHolder.carweight=(TextView)convertView.findViewById(R.id.car_item_weight);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Resets the image first, so a recycled row does not keep the previous car's picture while
        // the new one loads.
        viewHolder.carimage.setImageResource(R.drawable.user);
        String url = "http://www.freight-app.example/clientimg/"+carList.get(position).getBigImg();
        ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(
                viewHolder.carimage, R.drawable.user, R.drawable.audit_fail);
        imageLoader.get(url,imageListener);
        // Appending "" makes a String, so setText uses the text overload rather than treating a
        // number as a resource id.
        viewHolder.carweight.setText(carList.get(position).getWeight()+"");
        viewHolder.carlength.setText(carList.get(position).getLength()+"");
        return convertView;
    }
    class ViewHolder{
        public ImageView carimage;
        public TextView carlength;
        public TextView carweight;
    }
}
