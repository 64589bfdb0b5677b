/*
 * Binds a list of AdapterItem objects to one of three row layouts chosen by each item's type, then
 * sets an image resource and text on the row. getItemViewType and getViewTypeCount tell the
 * ListView about the three layouts. As a result, any convertView it hands back for recycling was
 * inflated for the same type, and its cached AdapterHolder matches.
 */
package com.example.cjm.gdwl.Util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.cjm.gdwl.R;
import com.example.cjm.gdwl.model.AdapterItem;

import java.util.List;

public class MainAdapter extends BaseAdapter{
    private LayoutInflater inflater;
    private List<AdapterItem> list;


    /**
     * The list is kept by reference, so callers that change it must call notifyDataSetChanged.
     */
    public MainAdapter(Context context, List<AdapterItem> list){
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //普通为1，有图片为0，线路为2
        AdapterItem item = list.get(position);
        AdapterHolder holder;
        // A new row inflates the layout for the item's type and caches its two views in a holder
        // stored as the view's tag, so later binds skip findViewById.
        if (convertView == null){
            holder = new AdapterHolder();
            if(item.getType()==1){
                convertView = inflater.inflate(R.layout.type_normal_layout, parent, false);
                holder.image = (ImageView)convertView.findViewById(R.id.type_normal_image);
                holder.text = (TextView) convertView.findViewById(R.id.type_normal_text);
            }else if(item.getType()==0){
                convertView = inflater.inflate(R.layout.type_photo_layout, parent, false);
                holder.image = (ImageView)convertView.findViewById(R.id.type_photo_image);
                holder.text = (TextView) convertView.findViewById(R.id.type_photo_text);
            }else if(item.getType()==2){
                convertView = inflater.inflate(R.layout.type_line_layout, parent, false);
                holder.image = (ImageView)convertView.findViewById(R.id.type_line_image);
                holder.text = (TextView) convertView.findViewById(R.id.type_line_text);
            }
            convertView.setTag(holder);
        } else{holder = (AdapterHolder) convertView.getTag();}
        // All three types bind the same two fields; they differ only in which layout the holder's
        // views came from.
        if(item.getType()==1){
            holder.image.setImageResource(item.getRes());
            holder.text.setText(item.getText());
        }else if(item.getType()==0){
            holder.image.setImageResource(item.getRes());
            holder.text.setText(item.getText());
        } else if(item.getType()==2){
            holder.image.setImageResource(item.getRes());
            holder.text.setText(item.getText());
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of layouts above, since the ListView keeps a separate recycle pool
        // for each type.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the type itself, so types must stay within 0 to 2, the range that a
        // getViewTypeCount of 3 allows.
        return list.get(position).getType();
    }

    private final class AdapterHolder{
        private ImageView image;
        private TextView text;
    }
}
