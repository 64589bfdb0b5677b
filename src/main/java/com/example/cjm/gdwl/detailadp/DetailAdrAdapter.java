/*
 * Feeds a list view with one row per route, showing the start place, end place and price text from
 * each LineInfoModel. Rows are inflated once and then reused. On first inflation the three
 * TextViews are looked up and kept in a HoldView set as the row's tag, and every getView call
 * refills them from the list.
 */
package com.example.cjm.gdwl.detailadp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.cjm.gdwl.R;
import com.example.cjm.gdwl.detailmodel.LineInfoModel;

import java.util.List;

/**
 * 详情头部路线信息Adapter
 */
public class DetailAdrAdapter extends BaseAdapter {

    /**
     * Keeps the caller's list itself rather than a copy, so the list must be non-null before
     * getCount runs.
     */
    public DetailAdrAdapter(Context context, List<LineInfoModel> lineInfoModels){
        this.context=context;
        this.lineInfoModels=lineInfoModels;
    }
    private List<LineInfoModel> lineInfoModels;


    private Context context;
    @Override
    public int getCount() {
        return lineInfoModels.size();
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
        LineInfoModel lineItem=lineInfoModels.get(position);

        if (convertView==null){
            HoldView holdView=new HoldView();
            // Inflated without a parent, so the inflater does not apply the layout parameters of
            // the row's root element in the XML.
            convertView= LayoutInflater.from(context).inflate(R.layout.item_detail_adr,null);


            holdView.tvStart= (TextView) convertView.findViewById(R.id.item_detail_start_adr);
            holdView.tvEnd= (TextView) convertView.findViewById(R.id.item_detail_end_adr);
            holdView.tvMoney= (TextView) convertView.findViewById(R.id.item_detail_money);
            convertView.setTag(holdView);
        }
        HoldView holdView= (HoldView) convertView.getTag();
        holdView.tvStart.setText(lineItem.getStrAdr());
        holdView.tvEnd.setText(lineItem.getEndAdr());
        holdView.tvMoney.setText(lineItem.getMoney());

        return convertView;
    }

    private class HoldView{
        TextView tvStart,tvEnd,tvMoney;
    }
}
