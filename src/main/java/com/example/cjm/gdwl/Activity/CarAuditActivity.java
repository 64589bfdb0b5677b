/*
 * Lets a vehicle owner view and resubmit the five audit documents of one car, chosen by the
 * "ADD_AUDIT" extra. On create, getCarAudit fetches the car's audit items, labels each of the five
 * slots with its state, records the items in list and loads their stored images. Tapping a slot
 * opens that slot's GainUserImage picker unless the item is already verified. The picked image is
 * shown in onActivityResult and uploaded at once by sendImage, whose reply gives the server file
 * name kept in paths. The confirm button then submits every slot that has a path in one addAudit
 * request, and the slot constants LICENCESE to FRAME index the three arrays and act as request
 * codes.
 */
package com.example.cjm.gdwl.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.example.cjm.gdwl.Application.Before;
import com.example.cjm.gdwl.R;
import com.example.cjm.gdwl.Util.FileUtil;
import com.example.cjm.gdwl.Util.GainUserImage;
import com.example.cjm.gdwl.Util.GsonUtil;
import com.example.cjm.gdwl.Util.Md5Util;
import com.example.cjm.gdwl.model.CarAuditModel;
import com.example.cjm.gdwl.userFactory.UserFactory;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarAuditActivity extends Activity {
    private ImageView back;
    private TextView confirm_btn;
    /**
     * Stays 0 when the extra is missing or not numeric; it is sent as "carId" with both the fetch
     * and the submission.
     */
    private int carId = 0;

    /* 审核图片imageView */
    private ImageView imageViews[];
    /* 标明图片数据域 */
    private static final int LICENCESE = 0, INSURANCE = 1, CERTIFICATION = 2,
            OPERATOR = 3, FRAME = 4;
    /* 五个图片路径 */
    private String paths[];

    /**
     * One picker per slot, so onActivityResult can ask the picker of the returned slot for its
     * bitmap.
     */
    private GainUserImage gainUserImage, in_userImage,
            ce_userImage, op_userImage, fr_userImage;
    private Toast toast;

    /**
     * Non-cancelable progress dialog shown while fetching, uploading or submitting, and dismissed
     * in each callback.
     */
    private ProgressDialog dialog;

    private Gson gson = new Gson();

    private TextView[] textViews;
    /**
     * Filled by getCarAudit with one model per returned item, each with its id set to its slot.
     * The click handlers search it to refuse verified items, so until the fetch returns every slot
     * can be picked.
     */
    private List<CarAuditModel> list = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.car_audit_layout_2);
        InitView();
        InitListener();

        getCarAudit();
    }

    private void InitView() {
        gainUserImage = new GainUserImage(CarAuditActivity.this, false);
        in_userImage = new GainUserImage(CarAuditActivity.this, false);
        ce_userImage = new GainUserImage(CarAuditActivity.this, false);
        op_userImage = new GainUserImage(CarAuditActivity.this, false);
        fr_userImage = new GainUserImage(CarAuditActivity.this, false);
        back = (ImageView) findViewById(R.id.car_audit_back);

        // Integer.parseInt throws NumberFormatException for null as well as for non-numeric text,
        // so the empty catch covers a missing extra and leaves carId at 0.
        String tmp = (String) getIntent().getSerializableExtra("ADD_AUDIT");
        try {
            carId = Integer.parseInt(tmp);
        } catch (NumberFormatException e) {

        }
        Log.e("TAG", "" + carId);
        toast = Toast.makeText(CarAuditActivity.this, "", Toast.LENGTH_SHORT);
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后");
        dialog.setCancelable(false);

        // All three arrays have length 5 and are indexed by the slot constants 0 to 4.
        imageViews = new ImageView[5];
        textViews = new TextView[5];
        paths = new String[5];
        // A null path marks a slot with no image uploaded on this screen yet; addAudit and its
        // getParams test for it.
        for (int i = 0; i < 5; i++)
            paths[i] = null;

        imageViews[LICENCESE] = (ImageView) findViewById(R.id.driving_licencese_image);
        imageViews[INSURANCE] = (ImageView) findViewById(R.id.insurance_image);
        imageViews[CERTIFICATION] = (ImageView) findViewById(R.id.certification_image);
        imageViews[OPERATOR] = (ImageView) findViewById(R.id.operator_image);
        imageViews[FRAME] = (ImageView) findViewById(R.id.frame_image);

        textViews[LICENCESE] = (TextView) findViewById(R.id.car_audit_text0);
        textViews[INSURANCE] = (TextView) findViewById(R.id.car_audit_text1);
        textViews[CERTIFICATION] = (TextView) findViewById(R.id.car_audit_text2);
        textViews[OPERATOR] = (TextView) findViewById(R.id.car_audit_text3);
        textViews[FRAME] = (TextView) findViewById(R.id.car_audit_text4);

        confirm_btn = (TextView) findViewById(R.id.car_audit_confirm);
    }

    private void InitListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Every slot handler follows this pattern: if list holds a model for this slot in state
        // "VERIFY", show a toast and stop; otherwise give the slot's picker the slot constant as
        // its flag and open its dialog.
        imageViews[LICENCESE].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                for (CarAuditModel model : list)
                    if (model.getId() == CarAuditActivity.LICENCESE && model.getState().equals("VERIFY")) {
                        tips("已审核通过，无法重复提交");
                        return;
                    }
                gainUserImage.setFlag(LICENCESE);
                gainUserImage.onDialog();
            }
        });

        imageViews[INSURANCE].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                for (CarAuditModel model : list)
                    if (model.getId() == CarAuditActivity.INSURANCE && model.getState().equals("VERIFY")) {
                        tips("已审核通过，无法重复提交");
                        return;
                    }
                in_userImage.setFlag(INSURANCE);
                in_userImage.onDialog();
            }
        });

        imageViews[CERTIFICATION].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                for (CarAuditModel model : list)
                    if (model.getId() == CarAuditActivity.CERTIFICATION && model.getState().equals("VERIFY")) {
                        tips("已审核通过，无法重复提交");
                        return;
                    }
                ce_userImage.setFlag(CERTIFICATION);
                ce_userImage.onDialog();
            }
        });

        imageViews[OPERATOR].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                for (CarAuditModel model : list)
                    if (model.getId() == CarAuditActivity.OPERATOR && model.getState().equals("VERIFY")) {
                        tips("已审核通过，无法重复提交");
                        return;
                    }
                op_userImage.setFlag(OPERATOR);
                op_userImage.onDialog();
            }
        });

        imageViews[FRAME].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (CarAuditModel model : list)
                    if (model.getId() == CarAuditActivity.FRAME && model.getState().equals("VERIFY")) {
                        tips("已审核通过，无法重复提交");
                        return;
                    }
                fr_userImage.setFlag(FRAME);
                fr_userImage.onDialog();
            }
        });

        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addAudit();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case LICENCESE:
                imageViews[LICENCESE].setImageBitmap(gainUserImage.getImage(resultCode, data));
                break;
            case INSURANCE:
                imageViews[INSURANCE].setImageBitmap(in_userImage.getImage(resultCode, data));
                break;
            case CERTIFICATION:
                imageViews[CERTIFICATION].setImageBitmap(ce_userImage.getImage(resultCode, data));
                break;
            case OPERATOR:
                imageViews[OPERATOR].setImageBitmap(op_userImage.getImage(resultCode, data));
                break;
            case FRAME:
                imageViews[FRAME].setImageBitmap(fr_userImage.getImage(resultCode, data));
                break;
            default:
                break;
        }
        sendImage(requestCode);
    }

    /**
     * Scans for the first non-null path; ending with i == 5 means no slot was uploaded, so the
     * user is told and nothing is sent. Otherwise a POST carries userId, the MD5 key of the base
     * string plus the user id, carId and one field per uploaded slot. A reply whose normal field
     * is 1 shows success and closes the screen.
     */
    private void addAudit() {
        int i = 0;
        for (; i < 5; i++)
            if (paths[i] != null)
                break;
        if (i == 5) {
            tips("您尚未上传图片");
            return;
        } else {
            dialog.show();
            StringRequest request = new StringRequest(Request.Method.POST, "http://www.logistics.example/addverifyitem.action?",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            Log.e("ADDAUDIT", s);
                            if (GsonUtil.getRegisterModel(s).getNormal() == 1) {
                                tips("提交审核成功");
                                if (dialog != null)
                                    dialog.dismiss();
                                finish();
                            }
                            if (dialog != null)
                                dialog.dismiss();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    tips("提交审核失败");
                    if (dialog != null)
                        dialog.dismiss();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("userId", "" + UserFactory.createUser(CarAuditActivity.this).getUserId());
                    params.put("key", Md5Util.MD5("YOUR_BASE_KEY" + UserFactory.createUser(CarAuditActivity.this).getUserId()));
                    params.put("carId", "" + carId);

                    // Only uploaded slots are sent, each under its own field name. With only
                    // INSURANCE uploaded, for example, the body holds insurPath alone next to
                    // userId, key and carId.
                    if (paths[LICENCESE] != null)
                        params.put("vehiclePath", paths[LICENCESE]);
                    if (paths[INSURANCE] != null)
                        params.put("insurPath", paths[INSURANCE]);
                    if (paths[CERTIFICATION] != null)
                        params.put("quanliPath", paths[CERTIFICATION]);
                    if (paths[OPERATOR] != null)
                        params.put("certiPath", paths[OPERATOR]);
                    if (paths[FRAME] != null)
                        params.put("carIdPath", paths[FRAME]);
                    return params;
                }
            };

            // Shares the "AddAudit" tag with getCarAudit so that one cancelAll in onDestroy covers
            // both.
            request.setTag("AddAudit");
            Before.getHttpQueues().add(request);
        }
    }

    /**
     * Maps slots 0 to 4 onto imgType 1 to 5, so OPERATOR (3) is sent as 4. It posts the file from
     * FileUtil.GainFile(true) as "myFile", together with the user id, through xUtils HttpUtils.
     * The dialog shows on start and is dismissed on success or failure.
     */
    private void sendImage(final int flag) {
        int send = 0;
        switch (flag) {
            case LICENCESE:
                send = 1;
                break;
            case INSURANCE:
                send = 2;
                break;
            case CERTIFICATION:
                send = 3;
                break;
            case OPERATOR:
                send = 4;
                break;
            case FRAME:
                send = 5;
                break;
        }
        RequestParams params = new RequestParams();
        // The picked bitmap itself is not sent; the multipart body carries whatever file
        // FileUtil.GainFile(true) returns.
        File file = FileUtil.GainFile(true);
        Log.e("FIL", "" + file.length());
        params.addBodyParameter("myFile", file);
        params.addBodyParameter("imgType", "" + send);
        params.addBodyParameter("userId", "" + UserFactory.createUser(CarAuditActivity.this).getUserId());
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "http://www.logistics.example/androiduserimg.action", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        dialog.show();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("IMAGE", responseInfo.result);
                        tips("图片上传成功！");
                        if (dialog != null)
                            dialog.dismiss();
                        // Set only on success, so a failed upload leaves the slot's earlier path,
                        // or null, for addAudit to send.
                        paths[flag] = GsonUtil.getImageCode(responseInfo.result).getOutFileName();
                        Log.e("IMAGE", GsonUtil.getImageCode(responseInfo.result).getOutFileName());
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        tips("上传图片失败！");
                        if (dialog != null)
                            dialog.dismiss();
                    }
                });
    }

    /**
     * Posts userId, key and carId and reads the "itemList" array of the returned JSON object. Each
     * item becomes a CarAuditModel whose state code is turned into a label and whose typeId is
     * turned into a slot. The slot's TextView gets the document name plus the label, the slot is
     * stored as the model's id, and the model is appended to list. After the loop every model's
     * image is requested and the dialog is dismissed.
     */
    private void getCarAudit() {
        dialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, "http://www.logistics.example/verifyitempersonlist.action?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.e("GETAUDIT", s);
                        JsonParser parser = new JsonParser();
                        JsonArray jsonArray = parser.parse(s).getAsJsonObject().getAsJsonArray("itemList");

                        for (JsonElement json : jsonArray) {
                            CarAuditModel model = gson.fromJson(json, CarAuditModel.class);
                            String state = null;
                            // A state other than these three codes leaves state null, which string
                            // concatenation renders as "null" after the document name.
                            if (model.getState().equals("VERIFY")) {
                                state = "通过";
                            } else if (model.getState().equals("NOTPASS")) {
                                state = "失败";
                            } else if (model.getState().equals("UNVERIFY")) {
                                state = "未审核";
                            }

                            if (model.getTypeId().equals("VIHICLELISENCE")) {
                                textViews[LICENCESE].setText("行驶证 " + state);
                                model.setId(LICENCESE);
                            } else if (model.getTypeId().equals("INSURE")) {
                                textViews[INSURANCE].setText("货单保险 " + state);
                                model.setId(INSURANCE);
                            } else if (model.getTypeId().equals("QUALIFICATION")) {
                                textViews[CERTIFICATION].setText("资格证 " + state);
                                model.setId(CERTIFICATION);
                            } else if (model.getTypeId().equals("CERTIFICATION")) {
                                textViews[OPERATOR].setText("运营证 " + state);
                                model.setId(OPERATOR);
                            } else if (model.getTypeId().equals("CARID")) {
                                textViews[FRAME].setText("车架号 " + state);
                                model.setId(FRAME);
                            }
                            list.add(model);
                        }

                        for (CarAuditModel model : list)
                            getImg(model);
                        if (dialog != null)
                            dialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (dialog != null)
                    dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userId", "" + UserFactory.createUser(CarAuditActivity.this).getUserId());
                params.put("key", Md5Util.MD5("YOUR_BASE_KEY" + UserFactory.createUser(CarAuditActivity.this).getUserId()));
                params.put("carId", "" + carId);

                return params;
            }
        };
        request.setTag("AddAudit");
        Before.getHttpQueues().add(request);
    }

    /**
     * Loads clientimg/ followed by the model's image path. A maxWidth and maxHeight of 0 tell
     * Volley not to scale, and RGB_565 uses two bytes per pixel instead of four. The bitmap goes
     * into the ImageView at the model's id, which is the slot set in getCarAudit. Errors are
     * ignored, so the view keeps its current image.
     */
    private void getImg(final CarAuditModel model) {
        if (model != null) {
            ImageRequest imageRequest = new ImageRequest("http://www.logistics.example/clientimg/" + model.getImgPath(),
                    new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap bitmap) {
                            imageViews[model.getId()].setImageBitmap(bitmap);
                        }
                    }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                }
            });

            imageRequest.setTag("GETIMG");
            Before.getHttpQueues().add(imageRequest);
        }
    }

    @Override
    protected void onDestroy() {
        Before.getHttpQueues().cancelAll("AddAudit");
        Before.getHttpQueues().cancelAll("GETIMG");
        dialog.dismiss();
        super.onDestroy();
    }

    /**
     * Reuses the single Toast, so a new message replaces the one on screen.
     */
    private void tips(String ss) {
        toast.setText(ss);
        toast.show();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);
    }
}
