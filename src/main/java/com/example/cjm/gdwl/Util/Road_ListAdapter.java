/*
 * Lists a user's routes (start city, end city, price) and lets each row be deleted on the server.
 * Tapping a row's delete icon spins it and asks for confirmation; deleteRoad then posts the route
 * id with the user id and an MD5 key built from BASE_KEY. Only a reply whose normal value is 1
 * removes the item from the list, refreshes the view and lowers Add_RoadActivity.roadCount; other
 * replies change nothing. Results arrive on Volley's listeners, so the list changes after the
 * dialog has closed.
 */
package com.example.cjm.gdwl.Util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.cjm.gdwl.Activity.Add_RoadActivity;
import com.example.cjm.gdwl.Application.Before;
import com.example.cjm.gdwl.R;
import com.example.cjm.gdwl.model.NormalOrNot;
import com.example.cjm.gdwl.model.Road_Item;
import com.example.cjm.gdwl.userFactory.UserFactory;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Road_ListAdapter extends BaseAdapter {

    private Context context;
    private List<Road_Item> list;
    private Toast toast;
    /**
     * Holds the normal value of the latest delete reply; only 1 counts as success.
     */
    private int normal;
    /**
     * Recomputed in every getParams call from BASE_KEY and the current user id.
     */
    private String key;
    private static final String BASE_KEY = "YOUR_BASE_KEY";
    public Road_ListAdapter(Context context,List<Road_Item> list){
        this.list=list;
        this.context=context;
        toast=Toast.makeText(context,"",Toast.LENGTH_SHORT);
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Road_Item getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder=null;
        if(convertView==null){
            viewHolder=new ViewHolder();
            // A new row caches its four views in a ViewHolder stored as the tag; recycled rows
            // reuse them.
            convertView= LayoutInflater.from(context).inflate(R.layout.road_listitem,null);
            viewHolder.tvStart=(TextView)convertView.findViewById(R.id.listItem_start_tv);
            viewHolder.tvEnd=(TextView)convertView.findViewById(R.id.listItem_end_tv);
            viewHolder.tvMoney=(TextView)convertView.findViewById(R.id.listItem_money);
            viewHolder.cancelImage=(ImageView)convertView.findViewById(R.id.roadline_delete_btn);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }
        viewHolder.tvStart.setText(""+list.get(position).getFromCity());
        viewHolder.tvEnd.setText(""+list.get(position).getToCity());
        viewHolder.tvMoney.setText(""+list.get(position).getMoney());
        // The route id is kept on the icon as its tag, while the click handler works from the
        // captured position.
        viewHolder.cancelImage.setTag(list.get(position).getId());
        // A fresh listener is set on every bind, so a recycled icon acts on the row it now shows,
        // not the one it was first made for.
        viewHolder.cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                //启动动画
                AnimatorSet set=new AnimatorSet();
                // Rotates the tapped icon half a turn over 450 ms as feedback while the confirm
                // dialog opens.
                ObjectAnimator animR=ObjectAnimator.ofFloat(v,"rotation",0,180);
                set.playTogether(animR);
                set.setDuration(450);
                set.setInterpolator(new AccelerateDecelerateInterpolator());
                set.start();
                AlertDialog.Builder builder=new AlertDialog.Builder(context).setTitle("温馨提示:").setMessage("您确定要删除吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Log.i("removePosition", "" + position);
                                deleteRoad(position);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.show();
                Log.i("sheng",position+" Clicked!");
            }
        });
        return convertView;
    }

    private void deleteRoad(final int position){
        // The item is taken now, at request time, and later removed by object rather than by
        // index, so the right route goes even if rows shift before the reply arrives.
        final Road_Item item = getItem(position);
        StringRequest deleteRequest= new StringRequest(Request.Method.POST, "http://www.freight-app.example/androiddelline.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.i("ssh",s);
                Gson gson=new Gson();
                // The body is read as JSON into NormalOrNot, and only its normal field is used.
                NormalOrNot normalOrNot=gson.fromJson(s,NormalOrNot.class);
                normal=normalOrNot.getNormal();
                if(normal==1){
                    list.remove(item);
                    // Refreshes the ListView so the removed row disappears.
                    Road_ListAdapter.this.notifyDataSetChanged();
                    tip("删除成功！");
                    //删除路线，路线条数减1
                    Add_RoadActivity.roadCount--;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed request only shows a toast; the list stays as it was.
                tip("删除失败！");
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String,String> hash=new HashMap<>();
                // The key is the MD5 of BASE_KEY followed by the user id: for user id 42, the text
                // hashed is BASE_KEY with "42" appended.
                key = Md5Util.MD5(BASE_KEY + UserFactory.createUser(context).getUserId());
                hash.put("key",key);
                hash.put("userId",""+ UserFactory.createUser(context).getUserId());
                // details.id carries the id of the route to delete.
                hash.put("details.id",item.getId());
                return hash;
            }
        };
        Before.getHttpQueues().add(deleteRequest);
    }

    private void  tip(String info){
        toast.setText(info);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public  class ViewHolder{
        public TextView tvStart;
        public TextView tvEnd;
        public TextView tvMoney;
        public ImageView cancelImage;
    }
}
