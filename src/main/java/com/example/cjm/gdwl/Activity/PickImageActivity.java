/*
 * Registers the user as a car owner by collecting an avatar, a licence photo, a real name and a
 * city. The avatar goes from the gallery through the system crop screen and is drawn as a circle.
 * It is then written to a PNG file and uploaded. The licence photo comes from GainUserImage and is
 * uploaded the same way. Each successful upload stores the server's file name in imgPath or
 * vihicleLisencePath. The confirm button only submits once both names, the name text and a city
 * are present, and on success it marks the local user as CAR and closes.
 */
package com.example.cjm.gdwl.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.example.cjm.gdwl.Util.ImageHelper;
import com.example.cjm.gdwl.Util.Md5Util;
import com.example.cjm.gdwl.Util.SelectPlace;
import com.example.cjm.gdwl.Util.SelectPlaceWithPosition;
import com.example.cjm.gdwl.mapFactory.MapFactroy;
import com.example.cjm.gdwl.userFactory.UserFactory;
import com.example.cjm.gdwl.userFactory.UserTypeEnum;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class PickImageActivity extends Activity {

    //variable
    private ImageView photoImage;
    private TextView locateText;
    private EditText editText;
    private Button be_car_btn;
    private ImageView licenceImage;

    //constant
    private static final int PHOTO_REQUEST_GALLERY = 1;
    private static final int PHOTO_REQUEST_CUT = 2;
    private static final int LICENCE = 3;

    //Object
    private File photo_file;
    private Bitmap photo_bit = null;
    private Toast toast;
    private SelectPlaceWithPosition selectPlaceWithPosition;
    private SelectPlace selectPlace;
    private ProgressDialog dialog;
    /**
     * Server-side file names from the two uploads; each stays null until its upload succeeds, and
     * becomeCarUser refuses to submit while either is null.
     */
    private String imgPath = null;
    private String vihicleLisencePath = null;
    /**
     * Filled from the located position at start or by the place picker callbacks; a null city
     * blocks submission.
     */
    private String mprovinceName;
    private String mcityName;
    private GainUserImage gainUserImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_be_driver);

        InitView();
        InitListener();
    }

    //init the view.
    private void InitView() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后");
        dialog.setCancelable(false);
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        locateText = (TextView) findViewById(R.id.beDriver_livePlace_text);
        editText = (EditText) findViewById(R.id.beDriver_trueName_edit);
        photoImage = (ImageView) findViewById(R.id.beDriver_userImage_image);
        licenceImage = (ImageView) findViewById(R.id.beDriver_Licence_image);
        be_car_btn = (Button) findViewById(R.id.beDriver_Confirm_btn);
        gainUserImage = new GainUserImage(this, false);
        // creatImap returning null means there is no located position, so the label invites a tap
        // and both names stay null until a place is picked.
        if (MapFactroy.creatImap(this) != null) {
            locateText.setText(MapFactroy.creatImap(this).getProvice() + "-" + MapFactroy.creatImap(this).getCity());
            mprovinceName = MapFactroy.creatImap(this).getProvice();
            mcityName = MapFactroy.creatImap(this).getCity();
        } else locateText.setText("点击获取位置");
    }


    private void InitListener() {
        photoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
            }
        });
        licenceImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gainUserImage.setFlag(LICENCE);
                gainUserImage.onDialog();
            }
        });
        be_car_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                becomeCarUser();
            }
        });
        locateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a known position the picker opens on the current province and city;
                // otherwise the plain picker is used. Both callbacks overwrite the stored city and
                // province names.
                if (MapFactroy.creatImap(PickImageActivity.this) != null)
                    selectPlaceWithPosition = new SelectPlaceWithPosition(locateText, PickImageActivity.this, MapFactroy.creatImap(PickImageActivity.this).getProvice(),
                            MapFactroy.creatImap(PickImageActivity.this).getCity(), new SelectPlaceWithPosition.AfterSelectCity() {
                        @Override
                        public void OnSelectFinishListener(int id, String cityName, String prvinceName, int small) {
                            mcityName = cityName;
                            mprovinceName = prvinceName;
                        }
                    });
                else selectPlace = new SelectPlace(locateText, PickImageActivity.this,new SelectPlace.AfterSelectCity() {
                    @Override
                    public void OnSelectFinishListener(int id, String cityName, String prvinceName) {
                        mcityName = cityName;
                        mprovinceName = prvinceName;
                    }
                });
            }
        });
    }

    /**
     * Checks run in a fixed order and only the first failure is shown, so nothing is sent until
     * all four inputs are present.
     */
    private void becomeCarUser() {
        if (imgPath == null) {
            tips("请先上传头像");
        } else if (vihicleLisencePath == null) {
            tips("请先上传驾驶证照片");
        } else if (TextUtils.isEmpty(editText.getText().toString())) {
            tips("姓名处不得为空");
        } else if (mcityName == null) {
            tips("请先选择所在城市");
        } else {
            // Shown here and dismissed in both the response and the error listener, so the screen
            // stays blocked until the request ends.
            dialog.show();
            StringRequest becarRequest = new StringRequest(Request.Method.POST, "http://www.server.example/androidbecar.action?",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            Log.e("CAR", s);
                            // A normal value of 1 means success; the local user record then takes
                            // the CAR type and the two uploaded file names before the screen
                            // closes.
                            if (GsonUtil.getRegisterModel(s).getNormal() == 1) {
                                tips("成为车主成功");
                                UserFactory.createUser(PickImageActivity.this).setType(UserTypeEnum.CAR);
                                UserFactory.createUser(PickImageActivity.this).setUserImg(imgPath);
                                UserFactory.createUser(PickImageActivity.this).setVehicleLisence(vihicleLisencePath);
                                finish();
                            } else tips("成为车主失败");
                            if (dialog != null) dialog.dismiss();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    tips("网络连接故障");
                    if (dialog != null) dialog.dismiss();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("userImg", imgPath);
                    params.put("vihicleLisencePath", vihicleLisencePath);
                    params.put("trueName", editText.getText().toString());
                    params.put("cityName", mcityName);
                    params.put("provinceName", mprovinceName);
                    params.put("userId", "" + UserFactory.createUser(PickImageActivity.this).getUserId());
                    params.put("key", Md5Util.MD5("YOUR_BASE_KEY" + UserFactory.createUser(PickImageActivity.this).getUserId()));
                    return params;
                }
            };
            // The tag lets queued requests with this label be cancelled together through the
            // shared queue.
            becarRequest.setTag("becar");
            Before.getHttpQueues().add(becarRequest);
        }
    }

    /**
     * Type 0 uploads the cropped avatar file; any other type uploads FileUtil.GainFile(true).
     * imgType tells the server which one it is. On success the returned outFileName goes to
     * imgPath for 0 or vihicleLisencePath for 1. On failure the field keeps whatever an earlier
     * upload stored.
     */
    private void sendImage(final int type) {
        RequestParams params = new RequestParams();
        if (type == 0) params.addBodyParameter("myFile", photo_file);
        else params.addBodyParameter("myFile", FileUtil.GainFile(true));
        params.addBodyParameter("imgType", "" + type);
        params.addBodyParameter("userId", "" + UserFactory.createUser(this).getUserId());
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "http://www.server.example/androiduserimg.action",
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        // The dialog shown here is dismissed in onSuccess and onFailure.
                        dialog.show();
                        Log.i("IMAGE", "开始上传图片");
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        if (isUploading) {
                            Log.i("IMAGE", "上传中。。。");
                        } else {
                            Log.i("IMAGE", "未在上传。。");
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("IMAGE", responseInfo.result);
                        tips("图片上传成功！");
                        if (dialog != null) dialog.dismiss();
                        if (type == 0) imgPath = GsonUtil.getImageCode(responseInfo.result).getOutFileName();
                        else if (type == 1)
                            vihicleLisencePath = GsonUtil.getImageCode(responseInfo.result).getOutFileName();
                        Log.i("IMAGE", GsonUtil.getImageCode(responseInfo.result).getOutFileName());
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        tips("上传图片失败！");
                        if (dialog != null) dialog.dismiss();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case PHOTO_REQUEST_GALLERY:
                // data is null when the user leaves the gallery without choosing; resultCode is
                // not checked for this step.
                if (data != null) {
                    startPhotoZoom(data.getData(), 150);
                }
                break;
            case PHOTO_REQUEST_CUT:
                if (resultCode != RESULT_OK) {
                    break;
                }
                if (data != null) {
                    setPicToView(data);
                }
                // If the crop returned no extras, photo_bit keeps the bitmap from any earlier
                // crop, and that bitmap is written and uploaded. It is null only before any crop
                // has succeeded.
                if (photo_bit == null) {
                    tips("请先选取图片");
                    return;
                }
                ByteArrayOutputStream photo_bao = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                photo_bit.compress(Bitmap.CompressFormat.PNG, 100, photo_bao);
                byte[] photo_bt = photo_bao.toByteArray();
                //将图片转换为File对象
                photo_file = new File(getFilesDir(), "photo.png");
                FileOutputStream fos;
                try {
                    fos = new FileOutputStream(photo_file);
                    fos.write(photo_bt, 0, photo_bt.length);
                    fos.flush();
                    fos.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    tips("上传图片失败！");
                    // On a write failure the break skips sendImage, so imgPath keeps its earlier
                    // value.
                    break;
                } catch (IOException e) {
                    e.printStackTrace();
                    tips("上传图片失败！");
                    break;
                }
                sendImage(0);
                break;
            case LICENCE:
                // getImage returns null when no image was obtained; the view and the upload are
                // then left untouched.
                Bitmap bm = gainUserImage.getImage(resultCode, data);
                if (bm == null) {
                    break;
                }
                licenceImage.setImageBitmap(bm);
                sendImage(1);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the bitmap the crop screen put under "data" because return-data was requested. It is
     * made circular at the ImageView's current width and then displayed.
     */
    private void setPicToView(Intent picdata) {
        Bundle bundle = picdata.getExtras();
        if (bundle != null) {
            photo_bit = bundle.getParcelable("data");//显示裁剪后Bitmap
            photo_bit = ImageHelper.createCircleImage(photo_bit, photoImage.getWidth());
            photoImage.setImageBitmap(photo_bit);
        }
    }

    //启动系统图片裁剪功能
    private void startPhotoZoom(Uri uri, int size) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * Reuses one Toast, so a new message replaces the one on screen instead of queueing behind it.
     */
    private void tips(String content) {
        toast.setText(content);
        toast.show();
    }
}
