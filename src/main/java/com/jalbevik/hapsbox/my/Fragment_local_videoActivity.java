/*
 * Shows one locally saved post passed in as a JSON string extra, plays its video with the first
 * image as thumbnail, and offers edit, publish and spectrum actions. The parsed post is kept in
 * jsonObject and is the single source for both the display and every action. View updates run as
 * handler messages: onCreate posts message 1 to fill the screen, and a successful publish posts
 * message 3 to close it. Edit hands the same JSON to the release editor and closes this screen.
 * Leaving the screen through onPause releases all video players.
 */
package com.jalbevik.hapsbox.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.add.ImgVides_ReleaseActivity;
import com.jalbevik.hapsbox.home.SongSpectrumActivity;
import com.jalbevik.hapsbox.utils.GlideImageLoader;
import com.jalbevik.hapsbox.utils.IsnullUtilst;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;
import com.jalbevik.hapsbox.utils.ToastUtils;
import com.jalbevik.hapsbox.utils.okhttp.HttpCallBack;
import com.jalbevik.hapsbox.utils.okhttp.OkhttpUtils;
import com.jalbevik.hapsbox.view.video.MyVideoPlayer;
import com.kd.easybarrage.Barrage;
import com.kd.easybarrage.BarrageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
* 本地视频，练音视频
* */
public class Fragment_local_videoActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Made visible only by handler message 2, which at the same time hides video_rela.
     */
    View video_no;//异常情况显示
    RelativeLayout video_rela;
    ImageView back,video_thumb,video_play;
    TextView practice_title,practice_muis_name,practice_muis_type,practice_muis_spce;
    TextView local_practice_muis_edit,local_practice_muis_release;
    MyVideoPlayer video_vide;
    String type;
    String  postId;
    BarrageView practice_tan;
    /**
     * array_tan holds barrage entries, each read through its "content" key; images is assigned
     * only when message 1 runs, and the spectrum click sends it on.
     */
    JSONArray array_tan = new JSONArray(),images;
    JSONObject  jsonObject  = new JSONObject();
    int likeCount_s = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_local_video);

        back = (ImageView) findViewById(R.id.local_practice_back);
        practice_title = (TextView) findViewById(R.id.local_practice_title);
        video_no = findViewById(R.id.local_video_no);
        video_rela = (RelativeLayout) findViewById(R.id.local_video_rela);
        practice_tan = (BarrageView) findViewById(R.id.local_practice_tan);
        video_vide = (MyVideoPlayer) findViewById(R.id.local_video_vide);
        video_thumb = (ImageView) findViewById(R.id.local_video_thumb);
        video_play = (ImageView) findViewById(R.id.local_video_play);
        practice_muis_name = (TextView) findViewById(R.id.local_practice_muis_name);
        practice_muis_type = (TextView) findViewById(R.id.local_practice_muis_type);
        practice_muis_spce = (TextView) findViewById(R.id.local_practice_muis_spce);
        // The thumbnail and play overlays stay hidden because message 1 starts playback directly.
        video_thumb.setVisibility(View.GONE);
        video_play.setVisibility(View.GONE);
        back.setOnClickListener(this);
        practice_muis_spce.setOnClickListener(this);
        local_practice_muis_edit = (TextView) findViewById(R.id.local_practice_muis_edit);
        local_practice_muis_release = (TextView) findViewById(R.id.local_practice_muis_release);
        local_practice_muis_edit.setOnClickListener(this);
        local_practice_muis_release.setOnClickListener(this);
        //数组初始化
        array_tan = new JSONArray();

        Intent intent = getIntent();
        String data = intent.getStringExtra("data");
        type = intent.getStringExtra("type");
        intent.getStringExtra("postmsId");
        SystemOtherLogUtil.setOutlog("====data=====" + data);
        SystemOtherLogUtil.setOutlog("====type=====" + type);
        // Everything below reads from this field; sending message 1 defers filling the views until
        // the main looper handles it after onCreate returns.
        jsonObject = JSONObject.parseObject(data);
        handler.sendEmptyMessage(1);

    }
    /**
     * 释放播放器
     */
    private void releaseVideo() {
        MyVideoPlayer.releaseAllVideos();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.local_practice_back:
                finish();
                break;
            case R.id.local_practice_muis_edit:
                // The current post JSON is forwarded together with "url" set to "local", and this
                // screen is finished so it does not stay underneath the editor.
                startActivity(new Intent(this, ImgVides_ReleaseActivity.class).putExtra("data", jsonObject.toJSONString()).putExtra("url", "local"));
                finish();
                break;
            case R.id.local_practice_muis_release:
                //发布作品
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("loginToken", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("loginToken"));
                    map.put("userId", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("tId"));
                    map.put("type", "0");
                    map.put("title", jsonObject.getString("title"));
                    map.put("content", jsonObject.getString("content"));
                    map.put("video", jsonObject.getString("video"));
                    map.put("images", jsonObject.getJSONArray("images"));
                    map.put("parameterId", jsonObject.getString("parameterId"));
                    map.put("longitude", jsonObject.getString("longitude"));
                    map.put("latitude", jsonObject.getString("latitude"));
                    map.put("tag", jsonObject.getString("tag"));
                    map.put("isPublic", jsonObject.getString("isPublic"));
                    map.put("friend", jsonObject.getJSONArray("friend"));
                    map.put("address", jsonObject.getString("address"));
                    getDate(ConfigurationUtils.post_addNewPostms, map, "post_addNewPostms");

                break;
            case R.id.local_practice_muis_spce:
                // Sends the image array filled in by message 1 to the spectrum screen.
                startActivity(new Intent(this , SongSpectrumActivity.class).putExtra("data", images.toJSONString()));
                break;
        }
    }

    private void playVideo() {
    }

    /**
     * Posts map to url, and the type string selects how the response is handled; only
     * "post_addNewPostms" is acted on. A code of "0" calls Fragment_local.set_remavedata(), sends
     * message 3 and shows the server message. Any other code only shows the message. A failure is
     * only logged.
     */
    public void getDate(String url, Map<String, Object> map, final String type) {
        OkhttpUtils.okhttpUtils.Post(url, map, new HttpCallBack<String>() {
            @Override
            public void onSuccess(Object tag, String msg) {
                SystemOtherLogUtil.setOutlog("========response=====" + msg);

                if (type.equals("post_addNewPostms")) {
                    // This local jsonObject is the server response and shadows the post field of
                    // the same name.
                    JSONObject jsonObject = JSONObject.parseObject(msg);
                    if (jsonObject.getString("code").equals("0")) {
                        Fragment_local.set_remavedata();
                        // Closing goes through message 3 so that finish runs on the handler's
                        // thread.
                        handler.sendEmptyMessage(3);
                        ToastUtils.showLONG(Fragment_local_videoActivity.this, jsonObject.getString("clientMsg"), jsonObject.getString("statusMsg"));
                    } else {
                        ToastUtils.showLONG(Fragment_local_videoActivity.this, jsonObject.getString("clientMsg"), jsonObject.getString("statusMsg"));
                    }
                }


            }

            @Override
            public void onFail(Object tag, String err) {
                SystemOtherLogUtil.setOutlog("========msg=====" + err);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        SystemOtherLogUtil.setOutlog("====onResume=====");
    }

    @Override
    protected void onPause() {
        super.onPause();
        SystemOtherLogUtil.setOutlog("====onPause=====");
        // Playback is started only by message 1, which is posted from onCreate, so returning to
        // the screen after this release does not restart the video.
        MyVideoPlayer.releaseAllVideos();
    }

    /**
     * Created during field initialisation on the main thread, so messages run on the main looper.
     * Codes: 0 barrage, 1 display the post, 2 error view, 3 close after publishing.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://弹幕
                    // Each entry becomes a white barrage; with an empty array the view is left
                    // untouched.
                    List<Barrage> barrages = new ArrayList<>();
                    if (array_tan.size() > 0) {
                        for (int i = 0; i < array_tan.size(); i++) {
                            JSONObject object = array_tan.getJSONObject(i);
                            Barrage barrage = new Barrage(object.getString("content") ,R.color.colorwhite);
                            barrages.add(barrage);
                        }
                        practice_tan.setBarrages(barrages);
                    }
                    break;
                case 1://数据展示
                {
                    // The title fills both the header and the name label, and tId is kept as
                    // postId.
                    images = jsonObject.getJSONArray("images");
                    String title = jsonObject.getString("title");
                    String tag = jsonObject.getString("tag");
                    jsonObject.getString("commentCount");
                    postId = jsonObject.getString("tId");
                    practice_title.setText(title);
                    practice_muis_name.setText(title);
                    // The tag label is hidden when getnull returns an empty string; otherwise it
                    // shows the tag.
                    if (IsnullUtilst.getnull(tag).equals("")) {
                        practice_muis_type.setVisibility(View.GONE);
                    } else {
                        practice_muis_type.setText(tag);
                    }
                    String video_url = jsonObject.getString("video");
                    SystemOtherLogUtil.setOutlog("=======" + video_url);
                    // The first image becomes the player thumbnail, so images must hold at least
                    // one entry.
                    String image_rl = images.getString(0);
                    SystemOtherLogUtil.setOutlog("=======" + image_rl);
                    GlideImageLoader.show_s(Fragment_local_videoActivity.this, image_rl, video_vide.thumbImageView);
                    //播放本地视频
                    video_vide.setUp(video_url, "", 0);
                    video_vide.startVideo();
                }
                    break;
                case 2://异常情况显示
                    // Clears the title and swaps the player area for the error view.
                    practice_title.setText("");
                    video_no.setVisibility(View.VISIBLE);
                    video_rela.setVisibility(View.GONE);
                    break;
                case 3://发布成功，关闭页面

                    finish();
                    break;
            }
        }
    };
}
