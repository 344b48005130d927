/*
 * Offers three choices for the profile photo: view it, pick a new one, or cancel. Touching outside
 * the dialog does not close it. Viewing reads the stored "photo" value and opens
 * SongSpectrumActivity with it. Picking calls MyAcountActivity.sethandler. Every choice dismisses
 * the dialog.
 */
package com.jalbevik.hapsbox.my;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.home.SongSpectrumActivity;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;

public class Photo_update_Dialog extends Dialog implements View.OnClickListener{


    /**
     * Used to read preferences and to launch the viewer activity.
     */
    private Context context;

    public Photo_update_Dialog(Context context) {
        super(context, R.style.dialog);
        this.context=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_update_dialog);
        this.setCanceledOnTouchOutside(false);
        TextView update_photo_see=(TextView)findViewById(R.id.update_photo_see);
        TextView update_photo_select=(TextView)findViewById(R.id.update_photo_select);
        TextView update_photo_cancel=(TextView)findViewById(R.id.update_photo_cancel);
        update_photo_see.setOnClickListener(this);
        update_photo_select.setOnClickListener(this);
        update_photo_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.update_photo_see:
                SharedPreferencesUtil sharedPreferencesUtil=SharedPreferencesUtil.getInstance(context);
                String photo=sharedPreferencesUtil.getSP("photo");
                // The same photo value is added twice, so the viewer gets a two-element JSON array
                // such as ["p","p"].
                JSONArray jsonArray=new JSONArray();
                jsonArray.add(photo);
                jsonArray.add(photo);
                context.startActivity(new Intent(context, SongSpectrumActivity.class)
                        .putExtra("data",jsonArray.toJSONString()));
                this.dismiss();
                break;
            case R.id.update_photo_select:
                // The picking itself goes through a static call on MyAcountActivity; this dialog
                // only closes itself.
                MyAcountActivity.sethandler();
                this.dismiss();
                break;
            case R.id.update_photo_cancel:
                this.dismiss();
                break;
        }
    }
}
