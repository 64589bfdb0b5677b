/*
 * Detail screen for one car. It takes the car id from the intent, asks DetailRequest for the data
 * and fills the screen through the DetailInfo callback, with one method per section. Views are
 * injected by xUtils from the inflated layout, and that root view is kept for the photo pager. The
 * owner's phone can be dialled, and tapping the comment count opens CommentActivity for the same
 * car. Each time the screen resumes, the current user's type decides whether the phone is shown or
 * a login prompt appears instead.
 */
package com.example.cjm.gdwl.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.cjm.gdwl.R;
import com.example.cjm.gdwl.detailadp.DetailAdrAdapter;
import com.example.cjm.gdwl.detailadp.DetailEvlAdapter;
import com.example.cjm.gdwl.detailmodel.CarInfoModel;
import com.example.cjm.gdwl.detailmodel.DetailAction;
import com.example.cjm.gdwl.detailmodel.DetailInfo;
import com.example.cjm.gdwl.detailmodel.DetailRequest;
import com.example.cjm.gdwl.detailmodel.EvluInfoModel;
import com.example.cjm.gdwl.detailmodel.LineInfoModel;
import com.example.cjm.gdwl.detailmodel.MasterInfoModel;
import com.example.cjm.gdwl.userFactory.UserFactory;
import com.example.cjm.gdwl.view.DotPagerView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

/**
 * 运力信息详情页面
 * */
public class DetailActivity2 extends FragmentActivity {

    /**
     * The annotated fields below are filled by ViewUtils.inject in onCreate from ids in the
     * inflated layout, and are null until then.
     */
    @ViewInject(R.id.detail_img_phone)
    ImageView imgPhone;
    @ViewInject(R.id.detail_car_shely)
    ImageView detailCarShely;
    @ViewInject(R.id.detail_car_oper)
    ImageView detailCarOper;
    @ViewInject(R.id.detail_car_insurance)
    ImageView detailImginsurance;

    @ViewInject(R.id.detail_car_quali)
    ImageView detailImgQuali;
    @ViewInject(R.id.detail_car_runBook)
    ImageView detailImgRunBook;
    @ViewInject(R.id.detail_car_name)
    TextView detailCarName;
    @ViewInject(R.id.detail_car_number)
    TextView detailCarNumber;
    @ViewInject(R.id.detail_car_area)
    TextView detailCarArea;
    @ViewInject(R.id.detail_car_len)
    TextView detailCarLen;
    @ViewInject(R.id.detail_car_weight)
    TextView detailCarWeight;
    @ViewInject(R.id.detail_car_year)
    TextView detailCarYear;
    @ViewInject(R.id.detail_car_people)
    TextView detailCarPeople;
    @ViewInject(R.id.detail_car_tv_phone)
    TextView detailCarTvPhone;
    @ViewInject(R.id.detail_evlution_number)
    TextView detailNumber;
    @ViewInject(R.id.detail_list_route)
    ListView detailListRoute;
    @ViewInject(R.id.detail_list_evalution)
    ListView detailListEvalution;
    @ViewInject(R.id.in_viewpager)
    ViewParent inViewpager;
    @ViewInject(R.id.detail_car_tv_load)
    TextView tvLoad;
    //*******************初始化参数/对象********************
    private View convertView;
    /**
     * Set only in setMasterInfoModel, so the dial button does nothing until the owner data has
     * arrived.
     */
    private String phoneNumber;
    private DetailAdrAdapter detailAdrAdapter;
    private DetailEvlAdapter detailEvlAdapter;
    private String carID;
    private DetailAction detailAction;
    View.OnClickListener phoneClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //执行拨号操作
            if (phoneNumber != null){
                // ACTION_CALL places the call directly rather than opening the dialer, which on
                // Android requires the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                startActivity(intent);

            }
        }
    };
    View.OnClickListener commentClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(DetailActivity2.this, CommentActivity.class);
            // CommentActivity reads this same "TOCOMMENT" extra as the car id for its list and for
            // new comments.
            intent.putExtra("TOCOMMENT", carID);
            startActivity(intent);
        }
    };
    /**
     * Callback handed to DetailRequest. Each setter fills one section and ignores a null argument,
     * leaving that section unchanged.
     */
    DetailInfo detailInfo = new DetailInfo() {
        @Override
        public void setEvluNumber(String number) {
            if (number!=null)
                detailNumber.setText(number);
        }

        @Override
        public void setCarInfo(CarInfoModel carInfoModel) {
            if (carInfoModel != null) {
                // The server may send the text "null" for a missing field; each such field is
                // shown with the "unknown" label instead.
                if (!"null".equals(carInfoModel.getCarArea())){
                    detailCarArea.setText(carInfoModel.getCarArea());
                }else {
                    detailCarArea.setText("未知");
                }
                if (!"null".equals(carInfoModel.getCarNumber())){
                    detailCarNumber.setText(carInfoModel.getCarNumber());
                }else {
                    detailCarNumber.setText("未知");
                }
                if (!"null".equals(carInfoModel.getCarLen())){
                    // The length must be numeric text. It is divided by 1000 and followed by the
                    // metre sign, so "9600" shows as 9.6 metres.
                    detailCarLen.setText(Double.parseDouble(carInfoModel.getCarLen())/1000+"米");
                }else {
                    detailCarLen.setText("未知");
                }
                if (!"null".equals(carInfoModel.getCarWeight())){
                    // Weight is scaled the same way: "30000" gives 30.0 followed by the ton sign,
                    // since a double always prints with a decimal part.
                    detailCarWeight.setText(Double.parseDouble(carInfoModel.getCarWeight())/1000+"吨");
                }else {
                    detailCarWeight.setText("未知");
                }
                if (!"null".equals(carInfoModel.getCarDate())){
                    detailCarYear.setText(carInfoModel.getCarDate());
                }else {
                    detailCarYear.setText("未知");
                }
            }
        }

        @Override
        public void setEvluInfoModels(List<EvluInfoModel> evluInfoModel) {
            if (evluInfoModel!= null){
                // A new adapter is made on every call, so each result fully replaces the list of
                // evaluations.
                detailEvlAdapter = new DetailEvlAdapter(DetailActivity2.this,evluInfoModel);
                detailListEvalution.setAdapter(detailEvlAdapter);
            }
        }

        @Override
        public void setLineInfoModels(List<LineInfoModel> lineInfoModels) {
            if (lineInfoModels!=null){
                detailAdrAdapter = new DetailAdrAdapter(DetailActivity2.this,lineInfoModels);
                detailListRoute.setAdapter(detailAdrAdapter);
            }
        }

        @Override
        public void setMasterInfoModel(MasterInfoModel masterInfoModel) {
            if (masterInfoModel!=null){
                phoneNumber = masterInfoModel.getPhone();
                detailCarPeople.setText(masterInfoModel.getName());
                detailCarTvPhone.setText(masterInfoModel.getPhone());
            }
        }

        @Override
        public void setPhotos(List<String> photos) {
            if (photos!=null){
                // Built only for its effect on convertView; the instance is not kept and page
                // changes are ignored.
                new DotPagerView(convertView,10,DetailActivity2.this,photos) {
                    @Override
                    public void pagerPos(int pos) {

                    }
                };
            }
        }
    };

    @OnClick(R.id.detail_car_tv_load)
    private void tvLoad(View v){
        Intent intent = new Intent(DetailActivity2.this, LoginRegister2Activity.class);
        startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        convertView = LayoutInflater.from(this).inflate(R.layout.activity_detail, null);
        setContentView(convertView);
        // Read as a plain string; the same value goes to the detail request and on to
        // CommentActivity.
        carID = getIntent().getStringExtra("carID");
        Log.e("dd",carID);
        // Must follow setContentView and come before any use of the annotated fields, including
        // the listeners set just below.
        ViewUtils.inject(this, convertView);
        detailAction = new DetailRequest();
        detailAction.requestInfo(carID, detailInfo, this);
        imgPhone.setOnClickListener(phoneClick);
        detailNumber.setOnClickListener(commentClick);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // Runs on every resume rather than once in onCreate, so returning from the login screen
        // updates which controls are visible.
        InitPower();
        super.onResume();
    }

    private void InitPower(){
        // Types 1 and 2 see the phone number and the dial button; type 0 and any other value see
        // only the login prompt.
        int type=UserFactory.createUser(this).getType().getValue();
        switch (type){
            case 0:
                tvLoad.setVisibility(View.VISIBLE);
                detailCarTvPhone.setVisibility(View.INVISIBLE);
                imgPhone.setVisibility(View.INVISIBLE);
                break;
            case 1:
                tvLoad.setVisibility(View.INVISIBLE);
                detailCarTvPhone.setVisibility(View.VISIBLE);
                imgPhone.setVisibility(View.VISIBLE);
                break;
            case 2:
                tvLoad.setVisibility(View.INVISIBLE);
                detailCarTvPhone.setVisibility(View.VISIBLE);
                imgPhone.setVisibility(View.VISIBLE);
                break;
            default:
                tvLoad.setVisibility(View.VISIBLE);
                detailCarTvPhone.setVisibility(View.INVISIBLE);
                imgPhone.setVisibility(View.INVISIBLE);
        }
    }
}
