/*
 * Feeds an AdapterView with CarListItem rows and routes row taps to a CarListListener. Items whose
 * state is ADD_CAR_BTN get a bare empty View. Every other item inflates car_list_item_1_1, shows a
 * state icon, the car type and the plate number, and wires its audit, preview and upload areas to
 * the listener with the row position. getItemViewType keeps the two kinds apart, so a recycled
 * convertView matches its row and the cached ViewHolder fits.
 */
package com.example.cjm.gdwl.Util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.cjm.gdwl.R;
import com.example.cjm.gdwl.model.CarListItem;

import java.util.List;

public class CarListAdapter extends BaseAdapter {

    private List<CarListItem> carListItemList;              //列表
    private LayoutInflater inflater;
    private CarListListener carListListener = null;


    /**
     * Each callback receives the row position, which indexes the list given to the constructor.
     */
    public interface CarListListener {
        void audit(int index);

        void preview(int index);

        void upload(int index);
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    private final class ViewHolder {
        public LinearLayout carListPrivw;  //预览
        public ImageView carListImg;
        public TextView tvType;
        public TextView tvNumber;
        public RelativeLayout relCarImg;//添加车辆图片
        public RelativeLayout relaudit;//添加车辆审核
        public ImageView carListState;

    }

    /**
     * The list is kept by reference, so changes to it appear after notifyDataSetChanged. A null
     * listener means rows get no click handlers.
     */
    public CarListAdapter(Context context, List<CarListItem> list, CarListListener listener) {
        this.carListItemList = list;
        inflater = LayoutInflater.from(context);
        carListListener = listener;

    }


    @Override
    public int getCount() {
        return carListItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return carListItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CarListItem carListItem = carListItemList.get(position);
        ViewHolder holder = null;
        // A row is built only when there is nothing to recycle; for the ADD_CAR_BTN row the holder
        // keeps all fields null.
        if (convertView == null) {
            holder = new ViewHolder();

            if (carListItem.getState() != CarListItem.ADD_CAR_BTN) {
                convertView = inflater.inflate(R.layout.car_list_item_1_1, parent, false);
                holder.carListPrivw = (LinearLayout) convertView.findViewById(R.id.car_list_item_preview);
                holder.carListImg = (ImageView) convertView.findViewById(R.id.car_list_item_image);

                holder.tvType = (TextView) convertView.findViewById(R.id.car_list_item_tvType);
                holder.tvNumber = (TextView) convertView.findViewById(R.id.car_list_item_platenum);
                holder.relCarImg = (RelativeLayout) convertView.findViewById(R.id.car_img_add);
                holder.relaudit = (RelativeLayout) convertView.findViewById(R.id.car_list_item_audit);
                holder.carListState = (ImageView) convertView.findViewById(R.id.car_list_item_state);

            } else {
                convertView = new View(parent.getContext());
            }

            convertView.setTag(holder);
        } else {

            // Recycled rows come from the same view type, so the tag is the holder built for that
            // kind of row.
            holder = (ViewHolder) convertView.getTag();


        }

        if (carListItem.getState() == CarListItem.ADD_CAR_BTN) {

            if (carListListener != null) {

            }
        } else {

            // CARLIST_PASS and CARLIST_NOTAUDIT get their own icons; every other state falls back
            // to truckmanage_untongguo.
            if (carListItem.getState() == CarListItem.CARLIST_PASS) {
                holder.carListState.setImageResource(R.drawable.truckmanage_tip);
            } else if (carListItem.getState() == CarListItem.CARLIST_NOTAUDIT) {
                holder.carListState.setImageResource(R.drawable.truckmanage_untip);
            } else {
                holder.carListState.setImageResource(R.drawable.truckmanage_untongguo);
            }

            holder.tvType.setText(carListItem.getCarTypeName());
            // The plate is wrapped in parentheses, e.g. AB123 is shown as (AB123).
            holder.tvNumber.setText("(" + carListItem.getPlateNum() + ")");


            if (carListListener != null) {


                // Listeners are set on every bind, not only at inflation, so a recycled row
                // reports its current position.
                holder.relaudit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        carListListener.audit(position);

                    }
                });

                holder.carListPrivw.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        carListListener.preview(position);
                    }
                });

                holder.relCarImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        carListListener.upload(position);
                    }
                });


            }

        }


        return convertView;
    }

    @Override
    public int getViewTypeCount() {

        // Must cover both values returned by getItemViewType: 0 for car rows and 1 for the
        // add-button row.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return carListItemList.get(position).getState() == CarListItem.ADD_CAR_BTN ? 1 : 0;
    }


}
