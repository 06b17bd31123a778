/*
 * Lets a user rate an order from one to five, write text and attach up to three photos, then sends
 * all of it to the server. onCreate reads the order extras and routes every view's taps to
 * onClick, which either records the rating in xNum or opens a photo menu through selectImages.
 * selectImages stores the target slot in reqCode and a fresh file path in currImagePath, and
 * onActivityResult reads both to show the photo in that slot and pass the file to uploadImage.
 * Each successful upload's url goes into dnList and onto the slot's tag, and submit sends the
 * rating, the text and the joined urls.
 */
package com.garderio.pcat.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvavan.R;
import com.garderio.pcat.application.AppContext;
import com.garderio.pcat.http.ApiClient;
import com.garderio.pcat.http.AppConfig;
import com.garderio.pcat.http.ResultListener;
import com.garderio.pcat.util.L;
import com.garderio.pcat.util.Toasts;

import calreno.android.base.utils.BaseAppUtils;
import calreno.android.base.utils.BaseFileUtils;
import calreno.android.base.view.SelfOptionMenuView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单-评价
 */
public class PjActivity extends BaseActivity {
    /**
     * Built in the constructor, so it posts to the looper of the thread that creates the activity;
     * the menu actions use it to start the picker after the click has returned.
     */
    Handler handler;
    private TextView tv_title;
    private LinearLayout ll_fh;
    private Button bt_sub;
    private ImageView iv_xx1, iv_xx2, iv_xx3, iv_xx4, iv_xx5;
    private ImageView iv_dn1, iv_dn2, iv_dn3;
    private EditText et_pj;
    /**
     * Urls from successful photo uploads, at most one per slot, because a slot's old url is
     * removed before its new one is added.
     */
    private List<String> dnList = new ArrayList<>();
    /**
     * Rating from 1 to 5. A value of 0 means none has been chosen yet, and submit refuses to send.
     */
    private int xNum = 0;
    private String currImagePath;
    private Bitmap bitmap = null;
    /**
     * Slot code 1011, 1012 or 1013 for the photo being picked; it is read again when the picker
     * returns and when the upload replies.
     */
    private int reqCode;
    /**
     * Taken from the intent extras and sent by submit as orderId, type and mainId.
     */
    private String orderId, orderType, pjObj;

    public PjActivity() {
        handler = new Handler();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pj);
        // context is inherited, and submit passes it to the request.
        context = this;
        orderId = getIntent().getStringExtra("orderId");
        orderType = getIntent().getStringExtra("orderType");
        pjObj = getIntent().getStringExtra("pjObj");

        initView();

    }

    /**
     * 初始化控件
     */
    private void initView() {
        ll_fh = (LinearLayout) findViewById(R.id.ll_fh);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("评价");
        et_pj = (EditText) findViewById(R.id.et_pj);
        bt_sub = (Button) findViewById(R.id.bt_sub);
        iv_xx1 = (ImageView) findViewById(R.id.iv_xx1);
        iv_xx2 = (ImageView) findViewById(R.id.iv_xx2);
        iv_xx3 = (ImageView) findViewById(R.id.iv_xx3);
        iv_xx4 = (ImageView) findViewById(R.id.iv_xx4);
        iv_xx5 = (ImageView) findViewById(R.id.iv_xx5);
        iv_dn1 = (ImageView) findViewById(R.id.iv_dn1);
        iv_dn2 = (ImageView) findViewById(R.id.iv_dn2);
        iv_dn3 = (ImageView) findViewById(R.id.iv_dn3);

        // Every listener is the activity itself, so all taps arrive at the single onClick switch.
        iv_dn1.setOnClickListener(this);
        iv_dn2.setOnClickListener(this);
        iv_dn3.setOnClickListener(this);
        bt_sub.setOnClickListener(this);
        ll_fh.setOnClickListener(this);

        iv_xx1.setOnClickListener(this);
        iv_xx2.setOnClickListener(this);
        iv_xx3.setOnClickListener(this);
        iv_xx4.setOnClickListener(this);
        iv_xx5.setOnClickListener(this);
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_sub:
                submit();
                break;
            // Each photo view passes its own slot code, which selectImages keeps in reqCode.
            case R.id.iv_dn1:
                selectImages(1011);
                break;
            case R.id.iv_dn2:
                selectImages(1012);

                break;
            case R.id.iv_dn3:
                selectImages(1013);

                break;
            // Each rating view sets xNum to its position and shows icon_pj2 on views up to it and
            // icon_pj1 after it; tapping the third gives xNum 3 with the first three changed.
            case R.id.iv_xx1:
                xNum = 1;
                iv_xx1.setImageResource(R.drawable.icon_pj2);
                iv_xx2.setImageResource(R.drawable.icon_pj1);
                iv_xx3.setImageResource(R.drawable.icon_pj1);
                iv_xx4.setImageResource(R.drawable.icon_pj1);
                iv_xx5.setImageResource(R.drawable.icon_pj1);
                break;
            case R.id.iv_xx2:
                xNum = 2;
                iv_xx1.setImageResource(R.drawable.icon_pj2);
                iv_xx2.setImageResource(R.drawable.icon_pj2);
                iv_xx3.setImageResource(R.drawable.icon_pj1);
                iv_xx4.setImageResource(R.drawable.icon_pj1);
                iv_xx5.setImageResource(R.drawable.icon_pj1);
                break;
            case R.id.iv_xx3:
                xNum = 3;
                iv_xx1.setImageResource(R.drawable.icon_pj2);
                iv_xx2.setImageResource(R.drawable.icon_pj2);
                iv_xx3.setImageResource(R.drawable.icon_pj2);
                iv_xx4.setImageResource(R.drawable.icon_pj1);
                iv_xx5.setImageResource(R.drawable.icon_pj1);
                break;
            case R.id.iv_xx4:
                xNum = 4;
                iv_xx1.setImageResource(R.drawable.icon_pj2);
                iv_xx2.setImageResource(R.drawable.icon_pj2);
                iv_xx3.setImageResource(R.drawable.icon_pj2);
                iv_xx4.setImageResource(R.drawable.icon_pj2);
                iv_xx5.setImageResource(R.drawable.icon_pj1);
                break;
            case R.id.iv_xx5:
                xNum = 5;
                iv_xx1.setImageResource(R.drawable.icon_pj2);
                iv_xx2.setImageResource(R.drawable.icon_pj2);
                iv_xx3.setImageResource(R.drawable.icon_pj2);
                iv_xx4.setImageResource(R.drawable.icon_pj2);
                iv_xx5.setImageResource(R.drawable.icon_pj2);
                break;
            case R.id.ll_fh:
                this.finish();
                break;
        }
    }

    public void selectImages(int code) {
        reqCode = code;
        // The file name comes from the current time in milliseconds, so each pick writes to its
        // own file in the app's external cache.
        currImagePath = new File(getExternalCacheDir(), System.currentTimeMillis() + ".jpg").getPath();
        LinkedHashMap<String, View.OnClickListener> menus =
                new LinkedHashMap<String, View.OnClickListener>();
        menus.put("程序相机拍照",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(PjActivity.this, "启动相机中…", Toast.LENGTH_LONG).show();
                                Intent camera =
                                        new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                try {
                                    // Request code 65538 routes the result to the camera branch of
                                    // onActivityResult; no output uri is given, so the camera
                                    // returns only a small bitmap in the result extras.
                                    startActivityForResult(camera,
                                            65538);
                                } catch (Exception ex) {
                                    Toasts.showTips(PjActivity.this, 0, ex.getMessage());
                                }
                            }
                        });
                    }
                });
        menus.put("相册", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Request code 65537 routes the chosen image to the album branch of
                        // onActivityResult.
                        startActivityForResult(
                                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 65537);
                    }
                });
            }
        });
        SelfOptionMenuView.showMenu(this, menus, "添加照片");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // 65537: photo library, 65538 / 65539: program camera
            if (resultCode == RESULT_OK &&
                    (requestCode == 65537 ||
                            requestCode == 65538 ||
                            requestCode == 65539)) {
                // Album branch: the path from the DATA column is copied to currImagePath so the
                // upload reads its own copy, and the bitmap for the slot is decoded from the
                // content uri.
                if (requestCode == 65537) {
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        String returnImagePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                        cursor.close();
                        BaseFileUtils.copyFile(returnImagePath, currImagePath);
                    }

                    bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImage);

                }
                // results when capture image from program camera
                else if (requestCode == 65538 ||
                        requestCode == 65539) {
                    // The camera puts its bitmap under the "data" extra; saving it to
                    // currImagePath gives the upload a file to send.
                    bitmap = (Bitmap) data.getExtras().get("data");
                    BaseAppUtils.saveBitmapToPath(bitmap, currImagePath);
                }
                // reqCode still holds the slot chosen in selectImages, so the photo appears where
                // the user tapped.
                if (reqCode == 1011) {
                    iv_dn1.setImageBitmap(bitmap);
                } else if (reqCode == 1012) {
                    iv_dn2.setImageBitmap(bitmap);
                } else if (reqCode == 1013) {
                    iv_dn3.setImageBitmap(bitmap);
                }
                byte[] bytes = Bitmap2Bytes(bitmap);
                uploadImage(new File(currImagePath), bytes);
            }
        } catch (Error ex) {
            // Errors such as running out of memory while decoding are caught along with exceptions
            // and shown in a toast, so a bad pick does not close the screen.
            Toast.makeText(PjActivity.this, "系统Error：" + ex.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(PjActivity.this, "系统Exception：" + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 图片转成byte字节
     */
    public byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 does not change the output.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * 上传图片到服务器
     *
     * @param ImageFile      图片文件
     * @param filesByteArray 图片的字节
     */
    public void uploadImage(File ImageFile, byte[] filesByteArray) {
        // The slot this photo is for, kept for the reply: another slot may be tapped meanwhile.
        final ImageView slot = reqCode == 1011 ? iv_dn1 : reqCode == 1012 ? iv_dn2 : iv_dn3;
        // Without a network the photo stays shown in its slot, but no url is added to dnList.
        if (AppContext.getInstance().isNetworkConnected()) {
            ApiClient.requestNetHandleImage(this, AppConfig.imgFile_url, ImageFile, "",
                    new ResultListener() {
                        @Override
                        public void onSuccess(String strData) {
                            // The slot's tag holds the url of its photo: a new photo for the slot
                            // takes the place of the earlier one. All three slots append the same
                            // way, so the order in dnList follows the order in which uploads
                            // succeed, not the slot number.
                            dnList.remove(slot.getTag());
                            // The tag now holds this url, so a later photo for this slot, or a
                            // failed upload, can remove it from dnList.
                            slot.setTag(strData);
                            if (reqCode == 1011) {
                                dnList.add(strData);
                            } else if (reqCode == 1012) {
                                dnList.add(strData);
                            } else if (reqCode == 1013) {
                                dnList.add(strData);
                            }
                        }

                        @Override
                        public void onNullData(String tips) {
                        }

                        @Override
                        public void onFailure(String tips) {
                            // The photo is not sent: the slot is emptied and the user told.
                            Toasts.showTips(PjActivity.this, 0, tips);
                            dnList.remove(slot.getTag());
                            slot.setTag(null);
                            slot.setImageBitmap(null);
                        }
                    });
        } else {
            Toasts.showTips(PjActivity.this, 0, PjActivity.this.getResources()
                    .getString(R.string.check_network));
        }
    }

    /**
     * 提交-订单评价
     */
    private void submit() {
        Map<String, Object> map = new HashMap<>();
        // Without a rating nothing is sent and the map stays empty.
        if (xNum == 0) {
            Toast.makeText(PjActivity.this, "请选择分数！", Toast.LENGTH_SHORT).show();
        } else {
            // The member id comes from the user info held by the application instance.
            map.put("memberId", AppContext.getInstance().getUserInfo().getId());
            map.put("type", orderType);
            map.put("orderId", orderId);
            map.put("mainId", pjObj);
            // The EditText's text object is passed as it is, without conversion to a String.
            map.put("content", et_pj.getText());

            map.put("num", xNum);
            // dnList.toString() gives "[u1, u2]"; cutting the first and last characters leaves
            // "u1, u2", and removing every space gives "u1,u2". An empty list gives "".
            map.put("imgs", dnList.toString().substring(1, dnList.toString().length() - 1).replaceAll(" ", ""));
            //接口调用
            L.d("TAG", "订单评价：" + map.toString());
            ApiClient.requestNetHandle(context, AppConfig.orderPj_url, map,
                    "", new ResultListener() {
                        @Override
                        public void onSuccess(String strData) {
                            Toasts.showTips(PjActivity.this, R.drawable.yes, "评价成功");
                            // The screen closes only after the server accepts the rating.
                            finish();
                        }

                        @Override
                        public void onNullData(String tips) {
                        }

                        @Override
                        public void onFailure(String strMsg) {
                            // On failure the screen stays open with its inputs, so the user can
                            // send again.
                            Toasts.showTips(PjActivity.this, R.drawable.yes, strMsg);
                        }
                    });
        }
    }
}
