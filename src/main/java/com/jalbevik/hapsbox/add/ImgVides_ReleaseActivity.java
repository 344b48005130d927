/*
 * Builds and sends a video post with extra images, either as a new item or as a stored draft, from
 * a local video path or a restored draft. onCreate fills the form, and the chooser screens return
 * friends, place, images and parameter through onActivityResult. setRelease_up checks the form and
 * starts a chain of steps driven by numbered messages on one Handler. A new video is uploaded
 * first, then each image one at a time (message 4 re-sent after each success), and then message 5
 * either posts the form or prepends it to a JSON array kept in SharedPreferences. All upload state
 * lives in fields shared by the callbacks and the handler, so one chain should run at a time.
 */
package com.jalbevik.hapsbox.add;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.home.NewNovic_PracticeActivity;
import com.jalbevik.hapsbox.my.Fragment_local;
import com.jalbevik.hapsbox.my.MyFragment2;
import com.jalbevik.hapsbox.my.MyParamActivity;
import com.jalbevik.hapsbox.setting.Param_download_Dialog;
import com.jalbevik.hapsbox.utils.GlideImageLoader;
import com.jalbevik.hapsbox.utils.IsnullUtilst;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;
import com.jalbevik.hapsbox.utils.ToastUtils;
import com.jalbevik.hapsbox.utils.okhttp.HttpCallBack;
import com.jalbevik.hapsbox.utils.okhttp.HttpCallBacks;
import com.jalbevik.hapsbox.utils.okhttp.OkhttpUtils;
import com.jalbevik.hapsbox.utils.okhttp.OssFileupdateUtils;
import com.jalbevik.hapsbox.view.flowtaglayout.FTLBaseAdapter;
import com.jalbevik.hapsbox.view.flowtaglayout.FlowTagLayout;
import com.jalbevik.hapsbox.view.flowtaglayout.OnTagClickListener;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImgVides_ReleaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * View references bound once in onCreate; the handler and callbacks update these views later.
     */
    ImageView release_back,release_save_img,release_private_img;
    EditText release_title,release_content;
    RoundedImageView release_vide;
    TextView release_friends,release_friends_text,release_tag,release_param_text
            ,release_address_text,release_draft,release_rele;
    FlowTagLayout release_tag_text;
    GridView release_grid;
    LinearLayout release_address,release_private,release_save,release_param;

    /**
     * Selected friends as JSON objects that carry at least a "name"; it is sent as "friend" and,
     * for drafts, also as "friend_s".
     */
    JSONArray friend_array=new JSONArray();
    String remindUserId="";
    /**
     * Coordinates and place name are kept as strings exactly as Release_AddressActivity returns
     * them, and are sent unchanged.
     */
    String Latitude="";
    String Longitude="";
    String address_name="";
    /**
     * Both must be set before publishing: setRelease_up refuses an empty parameter_id.
     */
    String parameter_id="";
    String parameter_name="";
    /**
     * Flags held as "0"/"1" strings. isPublic is sent with the post; islocal="1" makes a finished
     * video upload also trigger a download into the camera folder (message 11).
     */
    String isPublic="0";
    String islocal="0";
    /**
     * video_url is the remote URL sent as "video". video_local_url is first the "url" extra, and
     * for a draft it is then replaced by the stored remote URL.
     */
    String video_url="";
    String video_local_url="";
    /**
     * True only when the screen was opened with url="local", meaning a draft was restored and its
     * video is already remote.
     */
    boolean is_local=false;
    /**
     * Static copy of the latest instance's handler, so the static settag can reach it.
     */
    static Handler handler_static;
    Addlist_BaseAdapter adapter;
    /**
     * Grid rows are maps with "url" and "type". Rows of type "1" are treated as images to upload,
     * and a type "0" row is the empty add cell that is never uploaded.
     */
    List<Map<String,Object>> list_data;
    /**
     * Files to upload in order; message 4 reads item up_img_index-1 from it.
     */
    List<String> list_local_img;
    /**
     * Remote URLs collected as uploads succeed. Index 0 is the video frame or the draft cover,
     * then the extra images.
     */
    JSONArray images=new JSONArray();
    /**
     * Counts calls to message 4, not finished uploads. It is reset each time an upload chain is
     * started.
     */
    int up_img_index=0;
    /**
     * One progress dialog reused by every step of the chain; message 8 shows it and messages 6, 7
     * and 9 close it.
     */
    Param_download_Dialog download_dialog;
    /**
     * Static slot that carries a new tag text from settag into message 10.
     */
    static String tag="";
    String title="";
    String content="";
    /**
     * "0" saves a draft and "1" publishes; set by the two buttons right before setRelease_up.
     */
    String Release_type="";
    FTLBaseAdapter adapter_tag;
    /**
     * Post id returned by a successful publish and passed to the practice screen in message 12.
     */
    String postmsId="";
    /**
     * Tag chips as {"text": ...} objects; the adapter draws straight from this array.
     */
    JSONArray list_data_tag=new JSONArray();

    /**
     * JPEG of one video frame, written by getvide_img and uploaded first for a new video.
     */
    File video_img_file;

    /**
     * Binds views and listeners, publishes the handler for settag, then fills the form either from
     * the draft JSON in the "data" extra or from the video path in the "url" extra.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img_vides_release);

        release_back=findViewById(R.id.release_back);
        release_title=findViewById(R.id.release_title);
        release_content=findViewById(R.id.release_content);
        release_vide=findViewById(R.id.release_vide);

        release_friends=findViewById(R.id.release_friends);
        release_friends_text=findViewById(R.id.release_friends_text);
        release_tag=findViewById(R.id.release_tag);
        release_tag_text=findViewById(R.id.release_tag_text);
        release_grid=findViewById(R.id.release_grid);
        release_param=findViewById(R.id.release_param);
        release_param_text=findViewById(R.id.release_param_text);
        release_address=findViewById(R.id.release_address);
        release_address_text=findViewById(R.id.release_address_text);
        release_private=findViewById(R.id.release_private);
        release_private_img=findViewById(R.id.release_private_img);
        release_save=findViewById(R.id.release_save);
        release_save_img=findViewById(R.id.release_save_img);

        release_draft=findViewById(R.id.release_draft);
        release_rele=findViewById(R.id.release_rele);

        release_back.setOnClickListener(this);
        release_friends.setOnClickListener(this);
        release_tag.setOnClickListener(this);
        release_param.setOnClickListener(this);
        release_address.setOnClickListener(this);
        release_private.setOnClickListener(this);
        release_save.setOnClickListener(this);

        release_draft.setOnClickListener(this);
        release_rele.setOnClickListener(this);
        release_vide.setOnClickListener(this);

        // Must happen before any settag call, otherwise handler_static is still null there.
        handler_static=handler;
        Intent intent=getIntent();
        video_local_url=intent.getStringExtra("url");
        list_data=new ArrayList<>();

        adapter_tag=new FTLBaseAdapter(ImgVides_ReleaseActivity.this,"release_tag",list_data_tag);
        release_tag_text.setAdapter(adapter_tag);

        // Tapping a chip asks for confirmation in a dialog; only on confirm is that chip removed
        // and the strip redrawn.
        release_tag_text.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, final int positon) {
               String data= list_data_tag.getJSONObject(positon).getString("text");
                new Release_tag_detele_Dialog(ImgVides_ReleaseActivity.this, data, new Release_tag_detele_Dialog.OnCloseListener() {
                    @Override
                    public void onClick() {
                        list_data_tag.remove(list_data_tag.get(positon));
                        adapter_tag.notifyDataSetChanged();
                    }
                }).show();
            }
        });

        // The "url" extra doubles as a marker: the value "local" means the whole draft arrives as
        // JSON in the "data" extra.
        if(video_local_url.equals("local")){///从草稿恢复
            is_local=true;
            String data=intent.getStringExtra("data");
            JSONObject jobject=JSONObject.parseObject(data);
            SystemOtherLogUtil.setOutlog("======jaondata====="+jobject.toJSONString());
            images=jobject.getJSONArray("images");
            // The first stored image URL is shown as the cover of a restored draft. Only it is
            // kept: the extra images are uploaded again on publishing.
            GlideImageLoader.showCorner30(ImgVides_ReleaseActivity.this, images.getString(0),release_vide);
            images.subList(1, images.size()).clear();
            // images_s holds the grid rows saved with the draft (url and type), rebuilt here as
            // maps.
            JSONArray array=jobject.getJSONArray("images_s");
            for(int i=0;i<array.size();i++){
                Map<String,Object> map=new HashMap<>();
                map.put("url",array.getJSONObject(i).getString("url"));
                map.put("type",array.getJSONObject(i).getString("type"));
                list_data.add(map);
            }
            release_title.setText(jobject.getString("title"));
            release_content.setText(jobject.getString("content"));
            // A draft without friend_s leaves the array null, so it is replaced by an empty one to
            // keep later loops and the upload map working.
            friend_array=jobject.getJSONArray("friend_s");
            if(friend_array!=null){
                handler.sendEmptyMessage(0);
            }else{
                friend_array=new JSONArray();
            }
            // This local tag shadows the static field of the same name.
            String tag=jobject.getString("tag");
            SystemOtherLogUtil.setOutlog("====tts======"+tag);
            // Reverses the format built in message 5. Example: " #a# #b#" loses its spaces to
            // "#a##b#", "##" becomes "#" giving "#a#b#", and splitting on "#" gives "", "a", "b";
            // the empty piece is skipped below.
            String ttsreplace= tag.replace(" ","");
            ttsreplace=ttsreplace.trim();///去掉两端空格
            ttsreplace=ttsreplace.replace("##","#");///合并相邻的#
            SystemOtherLogUtil.setOutlog("====ttsreplace======"+ttsreplace);
            String []  tts=ttsreplace.split("#");
            list_data_tag.clear();
            for(int i=0;i<tts.length;i++){
                SystemOtherLogUtil.setOutlog("=====ttsd=="+tts[i]);
                if(!IsnullUtilst.getnull(tts[i]).equals("")){
                    JSONObject j=new JSONObject();
                    j.put("text",tts[i]);
                    list_data_tag.add(j);
                }
            }
            adapter_tag.notifyDataSetChanged();
            // Stored parameter id and name; when present the label is refreshed via message 3 so
            // publishing passes the parameter check.
            JSONObject param_jo= jobject.getJSONObject("parameterId_s");
            if(param_jo!=null){
                parameter_id=param_jo.getString("parameter_id");
                parameter_name=param_jo.getString("parameter_name");
                handler.sendEmptyMessage(3);
            }
            address_name=jobject.getString("address");
            Longitude=jobject.getString("longitude");
            Latitude=jobject.getString("latitude");
            // Sent even when the draft has no address, so the label then shows whatever getString
            // returned.
            handler.sendEmptyMessage(1);
            isPublic=jobject.getString("isPublic");
            if(isPublic.equals("1")){
                release_private_img.setImageDrawable(getResources().getDrawable(R.drawable.view_radius_e86a_50));
            }else{
                release_private_img.setImageDrawable(getResources().getDrawable(R.drawable.view_radius_37));
            }

            // The stored video is already a remote URL, so setRelease_up skips the video upload
            // for drafts, and the player opened from the cover plays this URL.
            video_local_url=jobject.getString("video");
            video_url=video_local_url;
        }else{
            is_local=false;
            GlideImageLoader.showloadCornerVide(this, video_local_url,release_vide);
            // Grabs a frame of the new video to a file now, so MyAsyncTask can upload it as the
            // first image later.
            getvide_img(video_local_url);
        }

        // Adds the empty add cell while fewer than ImgVideo_ChooseActivity.select_num images are
        // chosen, so the grid always offers another pick until the limit.
        if(list_data.size()<ImgVideo_ChooseActivity.select_num){
            Map<String,Object> map=new HashMap<>();
            map.put("url","");
            map.put("type","0");
            list_data.add(map);
        }

        adapter=new Addlist_BaseAdapter(ImgVides_ReleaseActivity.this,"ImgVides_ReleaseActivity",list_data);
        release_grid.setAdapter(adapter);

        // Any cell, chosen or empty, opens the chooser with the urls of all type "1" rows so it
        // can show them as already picked; the result comes back as request 208.
        release_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                JSONArray array_id=new JSONArray();
                for(int a=0;a<list_data.size();a++){
                    if(list_data.get(a).get("type").equals("1")){
                        array_id.add(list_data.get(a).get("url")+"");
                    }
                }
                Intent intent=new Intent(ImgVides_ReleaseActivity.this,ImgVideo_ChooseActivity.class);
                intent.putExtra("type","img");
                intent.putExtra("list_data_id",array_id.toJSONString());
                startActivityForResult(intent,208);
            }
        });

        // Created once here so every message works on the same dialog.
        download_dialog=new Param_download_Dialog(ImgVides_ReleaseActivity.this,"");
    }

    /**
     * Most buttons open a chooser screen or toggle a flag; only the draft and publish buttons
     * start the upload chain, and they differ only in Release_type.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.release_back:
                finish();
                break;
            case   R.id.release_friends:///@好友
                Intent intent=new Intent(ImgVides_ReleaseActivity.this,Release_FriendsActivity.class);
                startActivityForResult(intent,206);
                break;
            case R.id.release_address:///地址
                Intent intent_address=new Intent(ImgVides_ReleaseActivity.this,Release_AddressActivity.class);
                startActivityForResult(intent_address,207);
                break;
            case R.id.release_tag:///标签
                Release_tag_Dialog dialog=new Release_tag_Dialog(ImgVides_ReleaseActivity.this,"");
                dialog.show();
                break;
            case R.id.release_param:///可调参数
                Intent intent_param=new Intent(ImgVides_ReleaseActivity.this,MyParamActivity.class);
                intent_param.putExtra("type","my");
                intent_param.putExtra("path","ImgVides_ReleaseActivity");
                startActivityForResult(intent_param,209);
                break;
            case R.id.release_private:///私密
                if(isPublic.equals("0")){
                    release_private_img.setImageDrawable(getResources().getDrawable(R.drawable.view_radius_e86a_50));
                    isPublic="1";
                }else{
                    release_private_img.setImageDrawable(getResources().getDrawable(R.drawable.view_radius_37));
                    isPublic="0";
                }
                break;
            // Only flips islocal and its dot; the effect comes later in getDateoss, which queues
            // message 11 after the video upload succeeds.
            case R.id.release_save:///保存
                if(islocal.equals("0")){
                    release_save_img.setImageDrawable(getResources().getDrawable(R.drawable.view_radius_e86a_50));
                    islocal="1";
                }else{
                    release_save_img.setImageDrawable(getResources().getDrawable(R.drawable.view_radius_37));
                    islocal="0";
                }
                break;
            case R.id.release_draft:///存草稿
                Release_type="0";
                setRelease_up();
                break;
            case R.id.release_rele:///发布
                Release_type="1";
                setRelease_up();
                break;
            case R.id.release_vide:
                startActivity(new Intent(ImgVides_ReleaseActivity.this,PlayVidesActivity.class).putExtra("url",video_local_url));
                break;
        }
    }

    /**
     * Reads the trimmed title and content, stops with a toast at the first empty one of title,
     * content or parameter, and otherwise starts the upload chain for the current Release_type.
     */
    public void setRelease_up(){
       title=release_title.getText().toString().trim();
       content=release_content.getText().toString().trim();

        if(IsnullUtilst.getnull(title).equals("")){
            ToastUtils.showSHORT(ImgVides_ReleaseActivity.this,getResources().getString(R.string.add_rele_title));
            return;
        }
        if(IsnullUtilst.getnull(content).equals("")){
            ToastUtils.showSHORT(ImgVides_ReleaseActivity.this,getResources().getString(R.string.add_rele_edit_s));
            return;
        }
        if(IsnullUtilst.getnull(parameter_id).equals("")){
            ToastUtils.showSHORT(ImgVides_ReleaseActivity.this,getResources().getString(R.string.add_rele_param_no));
            return;
        }
        // Message 4 adds one before reading, so starting from 0 makes its first call upload item
        // 0.
        up_img_index=0;
        // Queued before any upload message, so the dialog is shown and titled before message 4
        // changes its text.
        handler.sendEmptyMessage(8);
        // A draft already holds a remote video URL, so it goes straight to image upload. Its list
        // has no video frame, so the draft's images are uploaded again and appended after the
        // cover loaded from the draft.
        if(is_local){
            images.subList(1, images.size()).clear();
            list_local_img=new ArrayList<>();
            for(int a=0;a<list_data.size();a++){
                if(list_data.get(a).get("type").equals("1")){
                    list_local_img.add(list_data.get(a).get("url")+"");
                }}
            handler.sendEmptyMessage(4);
        }else{
            // A new video starts from an empty list, so the frame URL from MyAsyncTask lands at
            // index 0.
            images.clear();
            new MyAsyncTask().execute();
        }
    }

    /**
     * Created when the activity object is constructed on the main thread, so it handles every step
     * on that thread even when the background task or an upload callback sends the message.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // Joins friend names, e.g. A and B give "@A; @B"; an empty array clears the label.
                case 0:
                    String rt="";
                    for(int i=0;i<friend_array.size();i++){
                        if(i==0){
                            rt="@"+ friend_array.getJSONObject(i).getString("name");
                        }else{
                            rt=rt+"; @"+ friend_array.getJSONObject(i).getString("name");
                        }
                    }
                    release_friends_text.setText(rt);
                    break;
                case 1:
                    release_address_text.setText(address_name);
                    break;
                case 2:
                    // onActivityResult replaces list_data with a new list, so a new adapter is
                    // built around it.
                    adapter=new Addlist_BaseAdapter(ImgVides_ReleaseActivity.this,"ImgVides_ReleaseActivity",list_data);
                    release_grid.setAdapter(adapter);
                    break;
                case 3:///可调参数
                    release_param_text.setText(parameter_name);
                    break;
                case 4://上传照片
                    SystemOtherLogUtil.setOutlog("========case 4========");
                    String msg_up="";
                    if(Release_type.equals("0")){
                        msg_up=getResources().getString(R.string.release_img_up_s);
                    }else{
                        msg_up=getResources().getString(R.string.release_img_up);
                    }
                    download_dialog.settext(msg_up);
                    // Each call moves to the next file. With 3 files, calls 1 to 3 upload items 0
                    // to 2 and show (1/3) to (3/3), and call 4 finds 4 > 3 and moves on to message
                    // 5.
                    up_img_index=up_img_index+1;
                    SystemOtherLogUtil.setOutlog("====list_local_img==="+list_local_img);
                    if(up_img_index<=list_local_img.size()){
                        download_dialog.settext(msg_up+"("+up_img_index+"/"+list_local_img.size()+")");
                        getDateoss(list_local_img.get(up_img_index-1),"png","imgs");
                    }else{
                        SystemOtherLogUtil.setOutlog("===\u56fe\u7247\u5b8c\u6210====");
                        handler.sendEmptyMessage(5);
                    }
                    break;
                case 5://上传其他数据
                    // Builds the tag field, e.g. chips a and b give " #a# #b#", which the draft
                    // restore in onCreate splits back into chips.
                    String  str_tag="";
                    for(int ts=0;ts< list_data_tag.size();ts++){
                        str_tag=str_tag+" #"+ list_data_tag.getJSONObject(ts).getString("text")+"#";
                    }
                    Map<String,Object> map=new HashMap<>();
                    // Token and user id come from SharedPreferences; the remaining fields come
                    // from the form and the upload results.
                    map.put("loginToken", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("loginToken"));//	String	用户认证成功后返回的token
                    map.put("userId",SharedPreferencesUtil.mSharedPreferencesUtil.getSP("tId"));
                    map.put("type","0");
                    map.put("title",title);
                    map.put("content",content);
                    map.put("video",video_url);
                    map.put("images",images);
                    map.put("parameterId",parameter_id);
                    map.put("longitude",Longitude);
                    map.put("latitude",Latitude);
                    map.put("tag",str_tag);
                    map.put("isPublic",isPublic);
                    map.put("friend",friend_array);
                    map.put("address",address_name);

                    // Drafts never reach the server; the map gets the extra *_s fields that
                    // onCreate needs to rebuild the form.
                    if(Release_type.equals("0")){///存草稿
                        String msg_up_s= getResources().getString(R.string.release_up_s);
                        download_dialog.settext(msg_up_s);
                        map.put("friend_s",friend_array);
                        JSONObject jparams=new JSONObject();
                        jparams.put("parameter_id",parameter_id);
                        jparams.put("parameter_name",parameter_name);
                        map.put("parameterId_s",jparams.toJSONString());
                        JSONArray image=new JSONArray();
                        // Keeps every row except the type "0" add cell, so a restored draft
                        // regains exactly the chosen images.
                        for(int a=0;a<list_data.size();a++){
                            if(!list_data.get(a).get("type").equals("0")) {
                                JSONObject jimg = new JSONObject();
                                jimg.put("url", list_data.get(a).get("url"));
                                jimg.put("type", list_data.get(a).get("type"));
                                image.add(jimg);
                            }
                        }
                        map.put("images_s",image);

                        JSONObject jmap=IsnullUtilst.Maptojson(map);
                        // Drafts are kept newest first: the existing stored array is parsed and
                        // this one is inserted at index 0, or a new array is started when nothing
                        // is stored.
                        String release=SharedPreferencesUtil.mSharedPreferencesUtil.getSP("release_save");
                        JSONArray array_release=new JSONArray();
                        if(IsnullUtilst.getnull(release).equals("")){
                            array_release.add(jmap);
                        }else{
                            array_release=JSONArray.parseArray(release);
                            array_release.add(0,jmap);
                        }
                        SystemOtherLogUtil.setOutlog("=====array_release======"+array_release.toJSONString());
                        SharedPreferencesUtil.mSharedPreferencesUtil.putSP("release_save",array_release.toJSONString());
                        SystemOtherLogUtil.setOutlog("=======PPPP=======0=");
                        handler.sendEmptyMessage(6);
                        ToastUtils.showLONG(ImgVides_ReleaseActivity.this,getResources().getString(R.string.release_up_scomple));
                    }else if(Release_type.equals("1")) {
                        String msg_rele = getResources().getString(R.string.release_up);
                        download_dialog.settext(msg_rele);
                        // Publishing goes on in the map-only getDate, which sends message 6 on
                        // code "0" and message 7 otherwise.
                        getDate(ConfigurationUtils.post_addNewPostms,map,"post_addNewPostms");
                    }
                    break;
                case 6:///上传完成
                    SystemOtherLogUtil.setOutlog("=======PPPP=======2=");
                    download_dialog.dismiss();
                    // Closes the dialog and calls the static finish methods of the three other
                    // activities before this one finishes.
                    Vides_CropActivity.setfinish();
                    Vides_CropActivitys.setfinish();
                    AddRecordvideoActivity.set_finish();
                    if(Release_type.equals("1")){
                        MainActivity.setImages(4);
                        // Queued before finish(), so it is handled after this message and starts
                        // the practice screen with the new postmsId.
                        handler.sendEmptyMessage(12);
                    }else{
                        SystemOtherLogUtil.setOutlog("=======PPPP=======3=");
                        MainActivity.setImages(4);
                        MyFragment2.setHandler_static(4);
                    }
                    finish();
                    break;
                case 7:
                    // Close-only path used by failed posts and failed requests; unlike message 9
                    // it shows no toast of its own.
                    if(download_dialog!=null){
                        download_dialog.dismiss();
                    }
                    break;
                case 8:///开始上传
                    download_dialog.show();
                    // The first text differs only by draft or publish; later steps overwrite it
                    // with image counts and progress.
                    if(Release_type.equals("0")){///存草稿
                        String msg_upvides= getResources().getString(R.string.release_vide_up_s);
                        download_dialog.settext(msg_upvides);
                    }else{
                        String msg_upvides= getResources().getString(R.string.release_vide_up);
                        download_dialog.settext(msg_upvides);
                    }
                    break;
                case 9:///上传失败
                    // Upload failure from getDateoss: the chain stops here because no further
                    // message is sent.
                    download_dialog.dismiss();
                    ToastUtils.showLONG(ImgVides_ReleaseActivity.this,getResources().getString(R.string.vides_up_err));
                    break;
                case 10:///标签添加
                    // Reads the static tag set by settag just before this message was sent.
                    JSONObject jtag=new JSONObject();
                    jtag.put("text",tag);
                    list_data_tag.add(jtag);
                    SystemOtherLogUtil.setOutlog("======"+list_data_tag);
                    adapter_tag.notifyDataSetChanged();
                    break;
                case 11:///下载视频
                    // Runs the download task started after a video upload when islocal is "1".
                    new MyAsyncTasks().execute();
                    break;
                case 12:///跳转至新手练习页面
                    startActivity(new Intent(ImgVides_ReleaseActivity.this,NewNovic_PracticeActivity.class)
                    .putExtra("postmsId",postmsId).putExtra("type","1").putExtra("type_s","my_work"));
                    break;
                default:break;
            }
        }
    };
    /**
     * Lets the tag dialog add a chip without a reference to this screen; it stores the text
     * statically and posts message 10 to the newest instance's handler.
     */
    public static void settag(String tag_s){
        tag=tag_s;
        handler_static.sendEmptyMessage(10);
    }

    /**
     * Opens the local video, takes one frame with getFrameAtTime() and stores it via saveImage;
     * video_img_file then points at that JPEG.
     */
    public void getvide_img(String url){
        MediaMetadataRetriever retriever=new MediaMetadataRetriever();
        retriever.setDataSource(url);
         Bitmap bitmap=retriever.getFrameAtTime();
         video_img_file=saveImage(bitmap);
        SystemOtherLogUtil.setOutlog("======="+video_img_file.getPath());
    }

    /**
     * Each chooser returns resultCode 1 with data on success; any other result leaves the form
     * unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==206&&resultCode==1&&data!=null){
            String remind_user_id=data.getStringExtra("remindUserId");
            friend_array=new JSONArray();
            // The friends screen returns the full selection as a JSON array string, which replaces
            // the old array as a whole.
            friend_array=JSONArray.parseArray(remind_user_id);
            handler.sendEmptyMessage(0);
        }else if (requestCode==207&&resultCode==1&&data!=null){
            Latitude=data.getStringExtra("Latitude");
            Longitude=data.getStringExtra("Longitude");
            address_name=data.getStringExtra("name");
            handler.sendEmptyMessage(1);
        }else if (requestCode==208&&resultCode==1&&data!=null){///图片选择
            list_data=new ArrayList<>();
            SystemOtherLogUtil.setOutlog("=====212======="+data.getStringExtra("data"));
            // The chooser returns all chosen rows as JSON; the add cell is appended again while
            // below the limit.
            list_data= IsnullUtilst.toListMap( data.getStringExtra("data"));
            if(list_data.size()< ImgVideo_ChooseActivity.select_num){
                Map<String,Object> map=new HashMap<>();
                map.put("url","");
                map.put("type","0");
                list_data.add(map);}
            handler.sendEmptyMessage(2);
        }else if (requestCode==209&&resultCode==1&&data!=null){///参数调试
            parameter_id=data.getStringExtra("parameterId");
            parameter_name=data.getStringExtra("parametername");
            SystemOtherLogUtil.setOutlog("========="+parameter_name);
            handler.sendEmptyMessage(3);
        }
    }

    /**
     * File upload over OkhttpUtils with the same result handling as getDateoss: a fileURL from a
     * code "0" reply goes to video_url for "vides" or is appended to images for "imgs", and
     * message 4 continues the chain.
     */
    public void getDate(String url, File file, Map<String,Object> map, final String type){
        OkhttpUtils.okhttpUtils.postAsynFile(url, file, map, new HttpCallBacks<String>() {
            @Override
            public void onprogress(Object tag, String progress) {
               SystemOtherLogUtil.setOutlog("========\u4e0a\u4f20\u8fdb\u5ea6====="+progress);
               download_dialog.setprogress(progress+"%");
            }
            @Override
            public void onSuccess(Object tag, String response) {
               SystemOtherLogUtil.setOutlog("========response====="+response);

                if(type.equals("vides")){
                    JSONObject jobject=JSONObject.parseObject(response);
                    // A reply with any other code sends no message, so the chain does not advance.
                    if(jobject.getString("code").equals("0")){
                        JSONObject j=jobject.getJSONObject("data");
                        String vidiesurl=j.getString("fileURL");
                        video_url=vidiesurl;
                        handler.sendEmptyMessage(4);
                    }
                }else if(type.equals("imgs")){
                    JSONObject jobject=JSONObject.parseObject(response);
                    if(jobject.getString("code").equals("0")){
                        JSONObject j=jobject.getJSONObject("data");
                        String vidiesurl=j.getString("fileURL");
                        images.add(vidiesurl);
                        handler.sendEmptyMessage(4);
                    }
                }

            }
            @Override
            public void onFail(Object tag, String msg) {
              SystemOtherLogUtil.setOutlog("========msg====="+msg);
              handler.sendEmptyMessage(7);
            }
        });
    }

    /**
     * Uploads one local file through OssFileupdateUtils. type picks the target ("png" for images,
     * "mp4" for video) and names says where the returned URL goes.
     */
    public void getDateoss(String url,String type,final  String names){
        String guigu="";
        if(type.equals("png")){
            guigu= OssFileupdateUtils.GUIGU_POST_IMAGE;
        }else if(type.equals("mp4")){
            guigu=OssFileupdateUtils.GUIGU_VIDEO;
        }else{
            // Any other type returns at once without calling back, so no message is sent.
            return;}
        OssFileupdateUtils.getInstance(this).updateFile(guigu, url, type, new HttpCallBacks<String>() {
            @Override
            public void onprogress(Object tag, String progress) {
                SystemOtherLogUtil.setOutlog("===\u4e0a\u4f20\u8fdb\u5ea6==="+progress);
                download_dialog.setprogress(progress+"%");
            }
            @Override
            public void onSuccess(Object tag, String urls) {
                SystemOtherLogUtil.setOutlog("===\u4e0a\u4f20\u6210\u529f==="+urls);
                SystemOtherLogUtil.setOutlog("===\u4e0a\u4f20\u6210\u529f==="+names);
                // The video URL is stored before message 4 starts the image uploads; message 11 is
                // queued after 4, so the download begins once the first image step has run.
                if(names.equals("vides")){
                    video_url=urls;
                    handler.sendEmptyMessage(4);
                    if(islocal.equals("1")){
                        handler.sendEmptyMessage(11);
                    }
                }else  if(names.equals("imgs")){
                    // Appending in the order of the callbacks keeps images in list_local_img
                    // order, since the next upload starts only from message 4 after this success.
                    images.add(urls);
                    handler.sendEmptyMessage(4);
                }
            }
            @Override
            public void onFail(Object tag, String msg) {
               SystemOtherLogUtil.setOutlog("===\u4e0a\u4f20\u5931\u8d25==="+msg);
               // Fails through message 9, which also tells the user, unlike the silent message 7.
               handler.sendEmptyMessage(9);
            }
        });

    }



    /**
     * Post of the finished item. Only code "0" removes the draft (when one was restored) and moves
     * on to message 6. Otherwise the dialog is closed and the server message is shown.
     */
    public void getDate(String url,Map<String,Object> map, final String type){
        OkhttpUtils.okhttpUtils.Post(url,map, new HttpCallBack<String>() {
            @Override
            public void onSuccess(Object tag, String response) {
               SystemOtherLogUtil.setOutlog("========response====="+response);

                if(type.equals("post_addNewPostms")){
                    JSONObject jobject=JSONObject.parseObject(response);
                    if(jobject.getString("code").equals("0")){
                        JSONObject j=jobject.getJSONObject("data");
                         // Stored for message 12, which message 6 sends after a publish.
                         postmsId=j.getString("tId");
                        if(is_local)Fragment_local.set_remavedata();///删除草稿箱中的本篇视频
                        handler.sendEmptyMessage(6);
                        ToastUtils.showLONG(ImgVides_ReleaseActivity.this,jobject.getString("clientMsg"),jobject.getString("statusMsg"));

                    }else{
                        handler.sendEmptyMessage(7);
                        ToastUtils.showLONG(ImgVides_ReleaseActivity.this,jobject.getString("clientMsg"),jobject.getString("statusMsg"));
                    }
                }
            }
            @Override
            public void onFail(Object tag, String msg) {
              SystemOtherLogUtil.setOutlog("========msg====="+msg);
                handler.sendEmptyMessage(7);
            }
        });
    }

    /**
     * Writes the bitmap as a JPEG into a folder on external storage, creating the folder first if
     * needed.
     */
    public File saveImage(Bitmap bmp) {
        FileOutputStream fos = null;
        File file=new File(Environment.getExternalStorageDirectory(),"Greatpan");
        if(!file.exists()){
            file.mkdirs();
        }
        // Fixed file name, so each new frame overwrites the last one.
        File file_img=new File(file,"vides.jpg");
        try {
            fos = new FileOutputStream(file_img);
            // Quality 100 is the maximum JPEG quality.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            } catch (IOException e) {
            e.printStackTrace();
               }
        // The File is returned even when writing failed; the errors are only printed.
        return file_img;
    }

    /**
     * Prepares the upload list off the main thread and starts the video upload, which then drives
     * the image chain through message 4.
     */
    class MyAsyncTask extends AsyncTask<Void, Integer, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            list_local_img=new ArrayList<>();
            // The frame goes first so its URL becomes images[0], the cover a restored draft shows.
            list_local_img.add(video_img_file.getPath());
            for(int a=0;a<list_data.size();a++){
                if(list_data.get(a).get("type").equals("1")){
                    list_local_img.add(list_data.get(a).get("url")+"");
                }
            }
            getDateoss(video_local_url,"mp4","vides");
            return null;
        }

    }

    /**
     * Downloads the uploaded video into the camera folder under a new name; started by message 11.
     */
    class MyAsyncTasks extends AsyncTask<Void, Integer, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // A millisecond timestamp name keeps repeated downloads from overwriting each other.
            String name_vides=System.currentTimeMillis()+".mp4";
            String url_vides_local=Environment.getExternalStorageDirectory().getPath()+"/DCIM/Camera/"+name_vides;
            SystemOtherLogUtil.setOutlog("======"+url_vides_local);
            getDownFile(video_url,url_vides_local);
            return null;
        }
    }

    /**
     * Saves url to filepath via OkhttpUtils; progress is only logged.
     */
    public void getDownFile(String url,final  String filepath){
        OkhttpUtils.okhttpUtils.downAsynFile(url,filepath, new HttpCallBacks<String>() {
            @Override
            public void onprogress(Object tag, String progress) {
                SystemOtherLogUtil.setOutlog("====\u8fdb\u5ea6====="+progress);
            }
            @Override
            public void onSuccess(Object tag, String url) {
                SystemOtherLogUtil.setOutlog("====\u4e0b\u8f7d\u6210\u529f=====");
                // Asks the media scanner to index the new file so gallery apps can see it.
                Intent media_intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(new File(filepath));
                media_intent.setData(uri);
                ImgVides_ReleaseActivity.this.sendBroadcast(media_intent);

            }
            @Override
            public void onFail(Object tag, String msg) {
               // A failed download is only logged; the post itself is not affected.
               SystemOtherLogUtil.setOutlog("====\u4e0b\u8f7d\u5931\u8d25=====");
            }
        });
    }
}
