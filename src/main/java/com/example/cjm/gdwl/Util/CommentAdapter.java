/*
 * List adapter for comments that shows the author, the text and a trimmed timestamp per row. Views
 * are reused through a ViewHolder stored in each row's tag.
 */
package com.example.cjm.gdwl.Util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.cjm.gdwl.R;
import com.example.cjm.gdwl.model.CommentItem;

import java.util.List;

/**
 * 评论列表：评论人、内容、时间
 */
public class CommentAdapter extends BaseAdapter {
    /**
     * Held by reference, so callers that change it must call notifyDataSetChanged.
     */
    private List<CommentItem> list;
    private LayoutInflater inflater;

    public CommentAdapter(Context context, List<CommentItem> list) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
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
        // Row position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no recycled row, so one is inflated and its child
        // views are cached. Otherwise the cached holder is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.comment_item, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.comment_item_name);
            holder.content = (TextView) convertView.findViewById(R.id.comment_item_content);
            holder.time = (TextView) convertView.findViewById(R.id.comment_item_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CommentItem item = list.get(position);
        holder.name.setText(item.getTrueName());
        holder.content.setText(item.getContent());
        holder.time.setText(formatTime(item.getInTime()));
        return convertView;
    }

    /**
     * yyyy-MM-ddTHH:mm:ss 显示为 yyyy-MM-dd HH:mm
     */
    private String formatTime(String inTime) {
        // A missing time shows as an empty string.
        if (inTime == null) {
            return "";
        }
        // Replaces every "T" in the string, not only the date-time separator.
        String time = inTime.replace("T", " ");
        // Keeps the first 16 characters, so "YYYY-MM-DDThh:mm:ss" becomes "YYYY-MM-DD hh:mm".
        // Strings shorter than 16 characters are returned unchanged.
        return time.length() >= 16 ? time.substring(0, 16) : time;
    }

    class ViewHolder {
        public TextView name;
        public TextView content;
        public TextView time;
    }
}
