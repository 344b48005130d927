/*
 * Shows and edits the signed-in user's profile. onCreate fills the views from values stored
 * through SharedPreferencesUtil, and the top-right button switches between read-only and editing
 * through setIs_editor. Sex, city and birthday choices and a new avatar all end up in the handler,
 * either from click handlers here or through the static setters, which write shared static fields
 * and then post a message code. Pressing the button while editing sends every field to
 * user_updateUserInfo through getDate, and the reply posts 6 to store the values locally or 7 to
 * reopen editing.
 */
package com.jalbevik.hapsbox.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.GlideImageLoader;
import com.jalbevik.hapsbox.utils.IsnullUtilst;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;
import com.jalbevik.hapsbox.utils.ToastUtils;
import com.jalbevik.hapsbox.utils.okhttp.HttpCallBack;
import com.jalbevik.hapsbox.utils.okhttp.OkhttpUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.HashMap;
import java.util.Map;

public class MyAcountActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView account_back;
    TextView account_editor_comple;

    RoundedImageView account_photo;

    LinearLayout account_nickname;
    EditText account_nickname_text;

    LinearLayout account_id;
    TextView account_id_text;

    LinearLayout account_phone;
    TextView account_phone_title;
    TextView account_phone_text;

    LinearLayout account_sex;
    TextView account_sex_female;
    ImageView account_sex_female_img;
    TextView account_sex_male;
    ImageView account_sex_male_img;

    LinearLayout account_sex_text;

    LinearLayout account_birthday;
    TextView account_birthday_text;

    LinearLayout account_city;
    TextView account_city_text;

    LinearLayout account_introdu;
    EditText account_introdu_text;


    /**
     * Starts false, so the screen opens read-only; only the toggle button and message 7 change it.
     */
    boolean is_editor = false;//正在编辑状态

    static Bitmap Photo_bitmap;
    /**
     * Avatar URL: read from the "photo" preference, replaced by the crop result in
     * onActivityResult, and sent with every profile update.
     */
    String fileURL = "";
    String nikeName = "";
    String signature = "";
    /**
     * Static copy of the latest instance's handler, so the static setters can post to it without
     * an instance; if several instances exist, the last one created receives the messages.
     */
    static Handler handler_static;
    /**
     * Static because the static setters write them; they hold the pending sex, city and birthday
     * until a successful update makes message 6 store them.
     */
    static String sex_index = "";
    static String select_city = "";
    static String select_birthday = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_acount);
        // Must run before any static setter is used, since handler_static starts out null.
        handler_static = handler;
        account_back = findViewById(R.id.account_back);
        account_editor_comple = findViewById(R.id.account_editor_comple);

        account_photo = findViewById(R.id.account_photo);

        account_nickname = findViewById(R.id.account_nickname);
        account_nickname_text = findViewById(R.id.account_nickname_text);

        account_id = findViewById(R.id.account_id);
        account_id_text = findViewById(R.id.account_id_text);

        account_phone = findViewById(R.id.account_phone);
        account_phone_title = findViewById(R.id.account_phone_title);
        account_phone_text = findViewById(R.id.account_phone_text);

        account_sex = findViewById(R.id.account_sex);
        account_sex_female = findViewById(R.id.account_sex_female);
        account_sex_female_img = findViewById(R.id.account_sex_female_img);
        account_sex_male = findViewById(R.id.account_sex_male);
        account_sex_male_img = findViewById(R.id.account_sex_male_img);

        account_sex_text = findViewById(R.id.account_sex_text);
        account_birthday = findViewById(R.id.account_birthday);
        account_birthday_text = findViewById(R.id.account_birthday_text);
        account_city = findViewById(R.id.account_city);
        account_city_text = findViewById(R.id.account_city_text);

        account_introdu = findViewById(R.id.account_introdu);
        account_introdu_text = findViewById(R.id.account_introdu_text);
        account_back.setOnClickListener(this);
        account_editor_comple.setOnClickListener(this);
        account_photo.setOnClickListener(this);
        account_sex_text.setOnClickListener(this);
        account_sex_female_img.setOnClickListener(this);
        account_sex_male_img.setOnClickListener(this);
        account_birthday_text.setOnClickListener(this);
        account_city_text.setOnClickListener(this);
        // Runs before sex_index is loaded, so the sex visibility it sets here is overwritten by
        // the block that reads the stored sex below.
        setIs_editor(is_editor);

        fileURL = (String) SharedPreferencesUtil.mSharedPreferencesUtil.getSP("photo");
        GlideImageLoader.showCircle(this, fileURL, account_photo, R.mipmap.photo);

        nikeName = (String) SharedPreferencesUtil.mSharedPreferencesUtil.getSP("nikeName");
        account_nickname_text.setText(nikeName);
        account_id_text.setText((String) SharedPreferencesUtil.mSharedPreferencesUtil.getSP("name"));

        // A non-empty mobile number is shown under the phone title; otherwise the row is retitled
        // with the email label and shows the stored email instead.
        if (!IsnullUtilst.getnull((String) SharedPreferencesUtil.mSharedPreferencesUtil.getSP("mobile")).equals("")) {
            account_phone_text.setText((String) SharedPreferencesUtil.mSharedPreferencesUtil.getSP("mobile"));
        } else {
            String email = (String) SharedPreferencesUtil.mSharedPreferencesUtil.getSP("email");
            account_phone_title.setText(getResources().getString(R.string.more_account_email));
            account_phone_text.setText(email);
        }

        // Sex "1" shows only the male label and dot, highlighted blue; any other value shows only
        // the female pair. The hidden pair still gets the grey drawable so it looks right once
        // editing makes both visible.
        sex_index = (String) SharedPreferencesUtil.mSharedPreferencesUtil.getSP("sex");
        if (sex_index.equals("1")) {
            account_sex_male.setVisibility(View.VISIBLE);
            account_sex_male_img.setVisibility(View.VISIBLE);
            account_sex_male_img.setImageResource(R.drawable.view_radius_blue6a);
            account_sex_female.setVisibility(View.GONE);
            account_sex_female_img.setVisibility(View.GONE);
            account_sex_female_img.setImageResource(R.drawable.view_radius_54_50);
        } else {
            account_sex_male.setVisibility(View.GONE);
            account_sex_male_img.setVisibility(View.GONE);
            account_sex_male_img.setImageResource(R.drawable.view_radius_54_50);
            account_sex_female.setVisibility(View.VISIBLE);
            account_sex_female_img.setVisibility(View.VISIBLE);
            account_sex_female_img.setImageResource(R.drawable.view_radius_blue6a);
        }
        //生日
        select_birthday = (String) SharedPreferencesUtil.mSharedPreferencesUtil.getSP("birthday");
        if (!IsnullUtilst.getnull(select_birthday).equals("")) {//判断值是否为空
            account_birthday_text.setText(select_birthday);
        }
        select_city = (String) SharedPreferencesUtil.mSharedPreferencesUtil.getSP("address");
        if (!IsnullUtilst.getnull(select_city).equals("")) {
            account_city_text.setText(select_city);
        }

        signature = (String) SharedPreferencesUtil.mSharedPreferencesUtil.getSP("signature");
        account_introdu_text.setText(signature);

    }

    /**
     * Message codes: 0 opens the gallery, 1 means cropping finished, 2 refreshes the avatar
     * elsewhere, 3 redraws the sex choice, 4 shows the city, 5 shows the birthday, 6 saves the
     * profile after a successful server update, 7 goes back to editing after a failed one.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Posted by sethandler; opens the gallery picker.
                case 0:
                    //更换头像
                    Photo_select();
                    break;
                // Runs after onActivityResult has stored the cropped URL: it saves and shows the
                // URL at once, notifies other screens through message 2, then uploads only
                // loginToken, id and photo under type user_updateUserInfo_img, whose reply leaves
                // the local state as it is.
                case 1:
                    //截图完成回调
                    SharedPreferencesUtil.mSharedPreferencesUtil.putSP("photo", fileURL);
                    GlideImageLoader.showCircle(MyAcountActivity.this, fileURL, account_photo, R.mipmap.photo);
                    handler.sendEmptyMessage(2);//更新个人信息

                    Map<String, Object> paramsMap_img = new HashMap<String, Object>();
                    paramsMap_img.put("loginToken", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("loginToken"));
                    paramsMap_img.put("id", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("tId"));
                    paramsMap_img.put("photo", fileURL);
                    getDate(ConfigurationUtils.user_updateUserInfo, paramsMap_img, "user_updateUserInfo_img");

                    break;
                // Stores the photo URL again, then notifies MyFragment2 with code 2 and
                // MainActivity with code 0.
                case 2:
                    SharedPreferencesUtil.mSharedPreferencesUtil.putSP("photo", fileURL);
                    MyFragment2.setHandler_static(2);
                    MainActivity.setHandler_static(0);
                    break;
                // Only swaps the highlight images; visibility is left to setIs_editor, so while
                // editing both options stay visible and the chosen one is blue.
                case 3:
                    //更换性别
                    if (sex_index.equals("1")) {
                        account_sex_male_img.setImageResource(R.drawable.view_radius_blue6a);
                        account_sex_female_img.setImageResource(R.drawable.view_radius_54_50);
                    } else {
                        account_sex_female_img.setImageResource(R.drawable.view_radius_blue6a);
                        account_sex_male_img.setImageResource(R.drawable.view_radius_54_50);
                    }
                    break;
                // Empty values are ignored, so the text already shown is kept.
                case 4:
                    if (!IsnullUtilst.getnull(select_city).equals("")) {//判断值是否为空
                        account_city_text.setText(select_city);
                    }
                    break;
                case 5:
                    if (!IsnullUtilst.getnull(select_birthday).equals("")) {//判断值是否为空
                        // The time part is stripped for display only; select_birthday keeps it and
                        // is sent and stored unchanged, e.g. "1990-01-01 00:00:00" shows as
                        // "1990-01-01 " with a trailing space.
                        account_birthday_text.setText(select_birthday.replace("00:00:00", ""));
                    }
                    break;
                // Reached only after the server answered code "0"; it commits the edited values to
                // preferences so the next onCreate shows them, then notifies MyFragment2 with code
                // 2.
                case 6:
                    //更新个人信息
                    SharedPreferencesUtil.mSharedPreferencesUtil.putSP("nikeName", nikeName);
                    SharedPreferencesUtil.mSharedPreferencesUtil.putSP("photo", fileURL);
                    SharedPreferencesUtil.mSharedPreferencesUtil.putSP("sex", sex_index);
                    SharedPreferencesUtil.mSharedPreferencesUtil.putSP("address", select_city);
                    SharedPreferencesUtil.mSharedPreferencesUtil.putSP("birthday", select_birthday);
                    SharedPreferencesUtil.mSharedPreferencesUtil.putSP("birthday", select_birthday);
                    SharedPreferencesUtil.mSharedPreferencesUtil.putSP("signature", signature);
                    MyFragment2.setHandler_static(2);
                    break;
                // After a rejected or failed update this reopens editing; the typed text is still
                // in the fields, and the static values are not rolled back, so the user can
                // correct and resend.
                case 7:
                    is_editor = true;
                    setIs_editor(is_editor);
                    break;

            }
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_back:
                finish();
                break;
            // In editing mode the button locks the fields and sends the update; in read-only mode
            // it only unlocks them.
            case R.id.account_editor_comple:
                if (is_editor) {
                    //完成按钮被按次弹回编辑按钮提醒
                    is_editor = false;
                    setIs_editor(is_editor);
                    //修改
                    nikeName = account_nickname_text.getText().toString().trim();
                    signature = account_introdu_text.getText().toString().trim();
                    Map<String, Object> paramsMap = new HashMap<String, Object>();
                    paramsMap.put("loginToken", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("loginToken"));
                    paramsMap.put("id", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("tId"));
                    paramsMap.put("nikeName", nikeName);
                    paramsMap.put("photo", fileURL);
                    paramsMap.put("sex", sex_index);
                    paramsMap.put("signature", signature);
                    // school is always sent as an empty string, and address is sent even when
                    // empty.
                    paramsMap.put("school", "");
                    paramsMap.put("address", select_city);
                    // birthday is left out of the request when it is empty.
                    if (!IsnullUtilst.getnull(select_birthday).equals("")) {//判断值是否为空
                        paramsMap.put("birthday", select_birthday);
                    }
                    // Local preferences stay unchanged until the reply posts message 6.
                    getDate(ConfigurationUtils.user_updateUserInfo, paramsMap, "user_updateUserInfo");


                } else {
                    //允许点击时被按时弹出完成按钮提醒
                    is_editor = true;
                    setIs_editor(is_editor);

                }

                break;
            case R.id.account_photo:

                Photo_update_Dialog photo_update_dialog = new Photo_update_Dialog(this);
                photo_update_dialog.show();

                break;

            // Tapping the sex row does nothing; the choice comes from tapping one of the two sex
            // images.
            case R.id.account_sex_text:
                break;
            // Sets sex_index directly; the new value reaches the server only on the next press of
            // the toggle button.
            case R.id.account_sex_female_img:
                sex_index = "0";
                handler.sendEmptyMessage(3);
                break;
            case R.id.account_sex_male_img:
                sex_index = "1";
                handler.sendEmptyMessage(3);
                break;
            case R.id.account_birthday_text:
                // The birthday and city texts only respond while setIs_editor has made them
                // clickable, which happens in editing mode.
                Birthday_Select_Dialog birthday_select_dialog = new Birthday_Select_Dialog(this);
                birthday_select_dialog.show();
                break;
            case R.id.account_city_text:
                City_Select_Dialog city_select_dialog = new City_Select_Dialog(this);
                city_select_dialog.show();
                break;

        }
    }

    /**
     * Applies a mode to the views only and leaves is_editor alone, so callers set the flag first.
     * Read-only mode right-aligns values, disables both EditTexts, makes sex, birthday and city
     * unclickable and hides the unselected sex. Editing mode left-aligns, re-enables and shows
     * both sex options.
     */
    public void setIs_editor(boolean editor) {
        if (!editor) {
            //不能编辑
            account_editor_comple.setText(getResources().getString(R.string.account_editor));
            account_nickname_text.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            account_nickname_text.setEnabled(false);

            account_id_text.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            account_phone_text.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            account_sex_text.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            account_sex_text.setClickable(false);
            account_birthday_text.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            account_birthday_text.setClickable(false);
            account_city_text.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            account_city_text.setClickable(false);

            account_introdu_text.setGravity(Gravity.RIGHT);
            account_introdu_text.setEnabled(false);
            // Only the unselected pair is hidden; the selected pair keeps the visibility it had.
            if (sex_index.equals("1")) {
                account_sex_female.setVisibility(View.GONE);
                account_sex_female_img.setVisibility(View.GONE);
            } else {
                account_sex_male.setVisibility(View.GONE);
                account_sex_male_img.setVisibility(View.GONE);
            }
        } else {
            //可以编辑
            account_editor_comple.setText(getResources().getString(R.string.account_copmle));
            account_nickname_text.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            account_nickname_text.setEnabled(true);

            account_id_text.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            account_phone_text.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            account_sex_text.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            account_sex_text.setClickable(true);

            account_birthday_text.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            account_birthday_text.setClickable(true);

            account_city_text.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            account_city_text.setClickable(true);

            account_introdu_text.setGravity(Gravity.LEFT);
            account_introdu_text.setEnabled(true);
            account_sex_female.setVisibility(View.VISIBLE);
            account_sex_female_img.setVisibility(View.VISIBLE);
            account_sex_male.setVisibility(View.VISIBLE);
            account_sex_male_img.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Each static setter writes its shared field before posting, so the handler reads the new
     * value when the message runs. All of them need handler_static to have been set by onCreate.
     */
    public static void sethandler() {
        handler_static.sendEmptyMessage(0);
    }

    public static void setsex(String sex) {
        sex_index = sex;
        handler_static.sendEmptyMessage(3);
    }

    public static void setcity(String city) {
        select_city = city;
        handler_static.sendEmptyMessage(4);
    }

    public static void setbirthday(String birthday) {
        select_birthday = birthday;
        handler_static.sendEmptyMessage(5);
    }


    /**
     * 该方法是调用相册的方法
     */
    public void Photo_select() {
        //跳转到相册的页面
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 103);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //调用相册后生成图片回调方法
        if (requestCode == 103 || resultCode == RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                //进入头像裁剪
                startActivityForResult(new Intent(this, Photo_CropActivity.class)
                        .putExtra("Uri", uri.toString())
                        .putExtra("type", "0")

                        , 104);
            }

        } else if (requestCode == 104 || resultCode == 1) {
            // The crop result's "url" extra replaces fileURL, and message 1 stores, shows and
            // uploads it. With no data nothing changes and the old avatar stays.
            if (data != null) {
                fileURL = data.getStringExtra("url");
                SystemOtherLogUtil.setOutlog("====104=====" + fileURL);
                handler.sendEmptyMessage(1);
            }

        }
    }


    /**
     * 获取接口消息
     */

    public void getDate(String url, Map<String, Object> paramsMap, final String type) {

        // Posts paramsMap to url and routes the reply by type. Only "user_updateUserInfo" changes
        // the screen, posting message 6 on code "0" and message 7 on any other code or on failure.
        // "user_updateUserInfo_img" replies are parsed but change nothing.
        OkhttpUtils.okhttpUtils.Post(url, paramsMap, new HttpCallBack<String>() {

            @Override
            public void onSuccess(Object tag, String response) {
                SystemOtherLogUtil.setOutlog("========response=====" + response);
                if (type.equals("user_updateUserInfo")) {
                    //修改个人信息
                    JSONObject obj = JSONObject.parseObject(response);
                    String code = obj.getString("code");
                    if (code.equals("0")) {
                        handler.sendEmptyMessage(6);
                    } else {
                        // Shows both clientMsg and statusMsg from the reply before editing is
                        // reopened.
                        ToastUtils.showLONG(MyAcountActivity.this, obj.getString("clientMsg"), obj.getString("statusMsg"));
                        handler.sendEmptyMessage(7);
                    }
                } else if (type.equals("user_updateUserInfo_img")) {
                    //修改头像
                    JSONObject obj = JSONObject.parseObject(response);
                    String code = obj.getString("code");
                    if (code.equals("0")) {
                    }
                }


            }

            @Override
            public void onFail(Object tag, String msg) {
                SystemOtherLogUtil.setOutlog("========msg=====" + msg);
                if (type.equals("user_updateUserInfo")) {
                    handler.sendEmptyMessage(7);
                }
            }
        });
    }
}
