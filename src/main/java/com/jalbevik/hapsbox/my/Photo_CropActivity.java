/*
 * Lets the user crop an image given by URI, save the crop as a JPEG on external storage, upload
 * it, and hand the server's file URL back to the caller. onCreate loads the image named by the
 * "Uri" extra into the crop view. The confirm button crops, saves through saveImage, builds an
 * upload URL from the stored login token, the user id and the "type" extra, and passes both to
 * getDate. When the upload succeeds, getDate stores fileURL and posts message 0, and the handler
 * returns that URL under "url" and finishes. Cancel finishes without setting a result.
 */
package com.jalbevik.hapsbox.my;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;
import com.jalbevik.hapsbox.utils.ToastUtils;
import com.jalbevik.hapsbox.utils.okhttp.HttpCallBacks;
import com.jalbevik.hapsbox.utils.okhttp.OkhttpUtils;
import com.jalbevik.hapsbox.view.cropimage.CropImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class Photo_CropActivity extends AppCompatActivity{

    CropImageView crop_img;
    TextView crop_comple,crop_cancel;
    String type;
    /**
     * Set by the upload callback just before message 0 is sent; it stays empty until an upload
     * succeeds.
     */
    String fileURL="";

    /**
     * Created with the activity, so it runs on the main thread; setResult and finish therefore run
     * there, not inside the network callback.
     */
    Handler handler=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==0){
                Intent intent=new Intent();
                intent.putExtra("url",fileURL);
                // Uses result code 1, which is not RESULT_OK (RESULT_OK is -1).
                setResult(1,intent);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_crop);
        crop_img=(CropImageView)findViewById(R.id.crop_img);
        crop_comple=(TextView)findViewById(R.id.crop_comple);
        crop_cancel=(TextView)findViewById(R.id.crop_cancel);
        Intent intent=getIntent();
        type=intent.getStringExtra("type");
        String imgUrl=intent.getStringExtra("Uri");
        Uri uri=Uri.parse(imgUrl);
        Drawable mDrawable = null;
        try {
            // If the stream cannot be opened, the exception is only printed and the crop view is
            // left without an image.
            mDrawable = Drawable.createFromStream(getContentResolver().openInputStream (uri), null);
            crop_img.setDrawable(mDrawable,200,200);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        crop_comple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap mBitmap = crop_img.getCropImage(); //这个方法会获得选中图片的Bitmap
                SystemOtherLogUtil.setOutlog("====mBitmap===="+mBitmap.getByteCount());
                File file=saveImage(mBitmap);
                // A failed save stops here, so nothing is uploaded and the activity stays open.
                if (file==null){
                    return;
                }
                // Login token and user id are read from shared preferences under "loginToken" and
                // "tId" and sent as query parameters, with the type extra appended as given.
                String url=ConfigurationUtils.system_uploadFile+"?loginToken="+SharedPreferencesUtil.mSharedPreferencesUtil.getSP("loginToken")+"&userId="+SharedPreferencesUtil.mSharedPreferencesUtil.getSP("tId")+"&type="+type;
                getDate(url,file);
            }
        });
        crop_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    public static String getRealFilePath(final Context context, final Uri uri) {
        if (null == uri) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    // getColumnIndex returns -1 when the provider does not expose the DATA column.
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Every call writes to the same photo.jpg, replacing the previous crop. A write failure is
     * logged and null is returned.
     */
    public File saveImage(Bitmap bmp) {
        // The folder under external storage is created on demand. The result of mkdirs is not
        // checked, so a failure to create it shows up as the FileNotFoundException below.
        File yourDir = new File(Environment.getExternalStorageDirectory(), ConfigurationUtils.local_folder);
        if (!yourDir.exists()){
            yourDir.mkdirs();
        }

        File mWeChatImage = new File(yourDir, "photo" + ".jpg");

        try {
            FileOutputStream fos = new FileOutputStream(mWeChatImage);
            // Quality 100 is the highest JPEG quality setting.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return mWeChatImage;
    }

    public void getDate(String url, File file){
        // The extra-parameter map is left empty; all parameters travel in the URL built by the
        // caller.
        HashMap<String,Object> map=new HashMap<>();
        OkhttpUtils.okhttpUtils.postAsynFile(url, file, map, new HttpCallBacks<String>() {
            @Override
            public void onSuccess(Object tag, String response) {
                SystemOtherLogUtil.setOutlog("========response====="+response);
                SystemOtherLogUtil.setOutlog("========getVisitorList====="+response);
                JSONObject obj = JSONObject.parseObject(response);
                // Code "0" means success. Any other code shows the server's clientMsg and
                // statusMsg in a toast and leaves the activity open, so the user can try again.
                if(obj.getString("code").equals("0")){
                    JSONObject obj2 = obj.getJSONObject("data");
                    // Set before posting message 0 so that the handler returns this URL.
                    fileURL=obj2.getString("fileURL");
                    handler.sendEmptyMessage(0);
                }else{
                    ToastUtils.showLONG(Photo_CropActivity.this, obj.getString("clientMsg"), obj.getString("statusMsg"));
                }
            }
            @Override
            public void onFail(Object tag, String msg) {
                // Network failures are only logged; the user sees no message and the activity
                // stays open.
                SystemOtherLogUtil.setOutlog("========msg====="+msg);
            }
            @Override
            public void onprogress(Object proressint, String curLength) {
                SystemOtherLogUtil.setOutlog("========上传进度====="+curLength);
            }
        });
    }
}
