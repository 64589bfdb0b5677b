/*
 * Lets the user attach up to five photos, each with a typed description, to the car whose id
 * arrives in the UPLOAD_CARID extra. Tapping a thumbnail makes it currentImg and opens the
 * GainUserImage picker. onActivityResult then shows the bitmap, records its size and calls
 * sendImg(0). That uploads the big file and, on success, calls sendImg(1) for the small one,
 * storing each returned server file name under currentImg. The confirm button posts one addcarimg
 * request per thumbnail that has both a bitmap and a small path, with the HashMaps keyed by
 * thumbnail ImageView carrying the state between these steps.
 */
package com.example.cjm.gdwl.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.cjm.gdwl.Application.Before;
import com.example.cjm.gdwl.R;
import com.example.cjm.gdwl.Util.FileUtil;
import com.example.cjm.gdwl.Util.GainUserImage;
import com.example.cjm.gdwl.Util.GsonUtil;
import com.example.cjm.gdwl.Util.IP;
import com.example.cjm.gdwl.Util.Md5Util;
import com.example.cjm.gdwl.model.registerModel;
import com.example.cjm.gdwl.userFactory.UserFactory;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UpLoadImgActivity extends Activity {
    private TextView confirm_btn;                 //确认上传
    private ImageView back;
    private ImageView currentImg;
    /**
     * Description fields; edits[i] belongs to smallimages[i], and the pairing is also stored in
     * hashDesc.
     */
    private EditText[] edits;//描述
    private int index = 0;
    private ProgressDialog dialog;
    private Toast toast;
    private String carId;
    /**
     * Server file names from the most recent big and small uploads; the per-thumbnail copies live
     * in hashBigPath and hashSmallPath.
     */
    private String bigPath = null;
    private String smallPath = null;

    /**
     * Per-thumbnail state keyed by the ImageView itself: server paths of the big and small
     * uploads, the paired description field, and the picked bitmap's height and width.
     */
    private HashMap<ImageView, String> hashBigPath = new HashMap<>();
    private HashMap<ImageView, String> hashSmallPath = new HashMap<>();
    private HashMap<ImageView, EditText> hashDesc = new HashMap<>();
    private HashMap<ImageView, Integer> hashHeight = new HashMap<>();
    private HashMap<ImageView, Integer> hashWidth = new HashMap<>();

    private int bigWidth;
    private int bigHeight;

    /**
     * The five thumbnails; InitView wires each to imgOnClick and to its EditText in hashDesc.
     */
    private ImageView[] smallimages;
    private GainUserImage gainUserImage;   //初始化图片




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.upload_img_layout_2);
        InitView();
        InitListener();

    }


    private void InitView() {
        // Picker helper; onActivityResult hands it the returned Intent to get a Bitmap back.
        gainUserImage = GainUserImage.getIstance(this, false);
        // Read once here and sent as details.carId with every addcarimg request.
        carId = (String) getIntent().getSerializableExtra("UPLOAD_CARID");
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后");
        // Non-cancelable so back cannot close it while an upload runs; only the request callbacks
        // dismiss it.
        dialog.setCancelable(false);
        // One Toast reused by tips, so a new message replaces the shown text instead of queuing
        // another toast.
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        back = (ImageView) findViewById(R.id.upload_img_back);
        confirm_btn = (TextView) findViewById(R.id.upload_confirm_btn);
        smallimages = new ImageView[5];

        edits = new EditText[5];
        smallimages[0] = (ImageView) findViewById(R.id.upload_small1);
        edits[0] = (EditText) findViewById(R.id.upload_edit);
        smallimages[0].setOnClickListener(imgOnClick);
        // hashDesc lets uploadImg find the description typed next to a given thumbnail.
        hashDesc.put(smallimages[0], edits[0]);
        smallimages[1] = (ImageView) findViewById(R.id.upload_small2);
        edits[1] = (EditText) findViewById(R.id.upload_edit2);

        hashDesc.put(smallimages[1], edits[1]);
        smallimages[1].setOnClickListener(imgOnClick);
        smallimages[2] = (ImageView) findViewById(R.id.upload_small3);
        edits[2] = (EditText) findViewById(R.id.upload_edit3);
        hashDesc.put(smallimages[2], edits[2]);
        smallimages[2].setOnClickListener(imgOnClick);
        smallimages[3] = (ImageView) findViewById(R.id.upload_small4);
        edits[3] = (EditText) findViewById(R.id.upload_edit4);

        hashDesc.put(smallimages[3], edits[3]);
        smallimages[3].setOnClickListener(imgOnClick);
        smallimages[4] = (ImageView) findViewById(R.id.upload_small5);
        edits[4] = (EditText) findViewById(R.id.upload_edit5);

        hashDesc.put(smallimages[4], edits[4]);
        smallimages[4].setOnClickListener(imgOnClick);

    }

    private void InitListener() {


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                finish();
            }
        });

        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only thumbnails with a tag (a picked bitmap) and a small path are posted.
                // hashSmallPath is filled only after both the big and the small upload succeed, so
                // an image whose first upload round never finished is skipped. Each qualifying
                // thumbnail becomes its own request.
                for (int i = 0; i < smallimages.length; i++) {
                    if (smallimages[i].getTag() != null && hashSmallPath.get(smallimages[i]) != null) {
                        uploadImg(smallimages[i]);
                    }
                }

            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        // requestCode is not checked: any result goes to GainUserImage, and a null bitmap leaves
        // every map and view unchanged.
        Bitmap bitmap = gainUserImage.getImage(resultCode, data);
        if (bitmap != null) {
            bigWidth = bitmap.getWidth();
            // Size is kept per thumbnail and later sent as details.width and details.height.
            hashWidth.put(currentImg, bigWidth);
            bigHeight = bitmap.getHeight();
            hashHeight.put(currentImg, bigHeight);
            // The tag holds the bitmap now on screen; it marks the thumbnail as filled for the
            // confirm button and lets a later pick recycle the old bitmap.
            if (currentImg.getTag() == null) {
                currentImg.setImageBitmap(bitmap);
                currentImg.setTag(bitmap);
            } else {
                // Picking again for the same thumbnail: the previous bitmap is recycled to free
                // its pixels before the new one is set.
                Bitmap afterBit = (Bitmap) currentImg.getTag();
                if (afterBit != null && !afterBit.isRecycled()) {
                    afterBit.recycle();
                }
                currentImg.setImageBitmap(bitmap);
                currentImg.setTag(bitmap);
            }

            // Starts the two-step upload: big file first, then sendImg(1) from its success
            // callback.
            sendImg(0);
        }


    }


    /**
     * Posts one form request through the shared Volley queue from Before. getParams runs when the
     * queue builds the request body, so it reads the maps and the description text at send time.
     */
    private void uploadImg(final ImageView bindKey) {
        dialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, IP.ADDRESS + IP.ADDCARIMG + "?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.e("ADDCARIMG", s);

                        registerModel rm = GsonUtil.getRegisterModel(s);

                        // normal equal to 1 in the parsed reply means the server added the image;
                        // any other value shows the failure message.
                        if (rm.getNormal() == 1) {
                            tips("添加图片成功");
                        } else {
                            tips("添加图片失败");
                        }

                        if (dialog != null) {
                            dialog.dismiss();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                tips("添加图片失败");
                if (dialog != null) {
                    dialog.dismiss();
                }


            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {


                Map<String, String> map = new HashMap<>();
                map.put("userId", UserFactory.createUser(UpLoadImgActivity.this).getUserId() + "");
                // key is the MD5 of a fixed string followed by the user id, sent alongside userId.
                map.put("key", Md5Util.MD5("KEY_SALT_PLACEHOLDER" + UserFactory.createUser(UpLoadImgActivity.this).getUserId()));
                String info = hashDesc.get(bindKey).getText().toString();
                // details.info is left out of the form entirely when the description is empty.
                if (!TextUtils.isEmpty(info)) {
                    map.put("details.info", info);
                }
                map.put("details.carId", carId);
                map.put("details.imgPath", hashBigPath.get(bindKey));
                map.put("details.smallImg", hashSmallPath.get(bindKey));

                // Sizes are sent as decimal strings, e.g. a 1280 by 720 bitmap gives details.width
                // "1280" and details.height "720".
                map.put("details.height", hashHeight.get(bindKey) + "");
                map.put("details.width", hashWidth.get(bindKey) + "");
                return map;
            }
        };
        // Tagged so requests in the queue can be matched by this tag, for example with cancelAll.
        request.setTag("ADDCARIMG");
        Before.getHttpQueues().add(request);

    }

    /**
     * Uploads the local image file as multipart field myFile with xUtils; type 0 asks FileUtil for
     * BIGIMG and type 1 for SMALLIMG. The dialog appears on start of type 0 and closes on type 1
     * success or on any failure, so it stays up across both steps.
     */
    private void sendImg(final int type) {

        RequestParams params = new RequestParams();
        File f;
        if (type == 0) {
            f = FileUtil.GainFile(FileUtil.BIGIMG);
        } else {
            f = FileUtil.GainFile(FileUtil.SMALLIMG);
        }
        Log.e("FFFF", f.length() + "");
        params.addBodyParameter("myFile", f);
        params.addBodyParameter("userId", UserFactory.createUser(this).getUserId() + "");

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, IP.ADDRESS + IP.SEND_IMAGE, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                if (type == 0) {
                    dialog.show();
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("IMAGE", responseInfo.result);
                // Chaining: a big-file success triggers sendImg(1), and only the small-file
                // success ends the flow with a message.
                if (type == 1) {
                    tips("图片上传成功！");
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                } else {
                    sendImg(1);
                }

                // The returned outFileName is stored under currentImg as it is when the reply
                // arrives.
                if (type == 0) {
                    bigPath = GsonUtil.getImageCode(responseInfo.result).getOutFileName();
                    hashBigPath.put(currentImg, bigPath);
                } else {
                    smallPath = GsonUtil.getImageCode(responseInfo.result).getOutFileName();
                    hashSmallPath.put(currentImg, smallPath);
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {

                // A failure at either step ends the chain without starting or retrying the other
                // upload.
                tips("上传图片失败！");
                if (dialog != null) {
                    dialog.dismiss();
                }

            }
        });

    }

    /**
     * Shared click handler for all five thumbnails; it remembers which one was tapped so
     * onActivityResult and the upload callbacks know where to store results.
     */
    View.OnClickListener imgOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            currentImg = (ImageView) v;
            gainUserImage.onDialog();


        }
    };

    private void tips(String str) {
        toast.setText(str);
        toast.show();
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, including the back arrow, plays the custom enter and exit animation.
        overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);
    }
}
