/*
 * Shows one practice post: its video with the first score image as thumbnail, a scrolling barrage
 * of comments, and author, like, comment, share and parameter-download controls. The post JSON
 * either arrives in the intent (type "0") or is fetched from the server by post id in getDate.
 * Each UI change goes through the handler's message codes: 0 fills the barrage, 1 binds the post,
 * 2 shows the load-failure view, 3 refreshes likes, 4 the comment count, 5 requests deletion, 6
 * closes after deletion and 7 applies the barrage switch. jsonObject, postId and likeCount_s carry
 * state between clicks, network callbacks and the handler, while is_paused and start_pending hold
 * back playback until the screen is resumed.
 */
package com.jalbevik.hapsbox.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.my.Fragment_work;
import com.jalbevik.hapsbox.setting.Down_videoparamDialog;
import com.jalbevik.hapsbox.setting.SaveParamActivity;
import com.jalbevik.hapsbox.utils.GlideImageLoader;
import com.jalbevik.hapsbox.utils.IntegerUtil;
import com.jalbevik.hapsbox.utils.IsnullUtilst;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;
import com.jalbevik.hapsbox.utils.ToastUtils;
import com.jalbevik.hapsbox.utils.okhttp.HttpCallBack;
import com.jalbevik.hapsbox.utils.okhttp.OkhttpUtils;
import com.jalbevik.hapsbox.view.video.MyVideoPlayer;
import com.kd.easybarrage.Barrage;
import com.kd.easybarrage.BarrageView;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One screen per post; the click handler, the network callback and the message handler all read
 * and write the same fields below, so a new field used by more than one of them must be set before
 * the message that reads it is sent.
 */
public class NewNovic_PracticeActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView back;
    TextView practice_title;
    BarrageView practice_tan;
    MyVideoPlayer video_vide;
    ImageView video_thumb;
    ImageView video_play;
    TextView practice_muis_name;
    TextView practice_muis_type;
    TextView practice_muis_spce;

    ImageView practice_commen_img;
    TextView practice_commen_text;
    ImageView practice_down_img;
    TextView practice_down_text;
    ImageView practice_tanimg;

    /**
     * Score image URLs taken from the post's "images" array in message 1; index 0 becomes the
     * video thumbnail and the whole array is handed to SongSpectrumActivity as a JSON string.
     */
    JSONArray images;
    TextView practice_muis_names;
    TextView practice_muis_content;
    LinearLayout practice_muis_worklin;
    TextView practice_muis_worknum;
    RelativeLayout practice_muis_photo_lin;
    RoundedImageView practice_muis_photo;
    ImageView practice_muis_focus_img;
    ImageView practice_muis_like_img;
    TextView practice_muis_like_text;
    ImageView practice_muis_share_img;
    TextView practice_muis_share_text;
    RelativeLayout video_rela;
    View video_no;

    /**
     * Comments from the latest barrage request; each successful response replaces the whole array
     * before message 0 turns it into barrage items.
     */
    JSONArray array_tan = new JSONArray();
    /**
     * The post being shown; it stays empty until data is parsed, which is why each action in
     * onClick returns early while size() is below 1.
     */
    JSONObject jsonObject = new JSONObject();
    /**
     * Post id, filled from the post's "tId" in message 1 and then used by the comment dialog, the
     * barrage request and the delete request.
     */
    String postId;
    /**
     * Like count computed at tap time but shown only when the server confirms, in message 3.
     */
    int likeCount_s=0;
    /**
     * type "0" means the post came in the intent; type_s "new" or "new_p" hides the author panel
     * in onCreate and is passed on to the dialogs.
     */
    String type,type_s="";
    /**
     * Built by string concatenation, so a missing "Comm" extra becomes the text "null" rather than
     * null and the later equals("1") test cannot throw.
     */
    String Comm="";
    /**
     * Static copy of the latest instance's handler, so the static set_detele can reach the open
     * screen from other classes.
     */
    static Handler handler_static ;
    /**
     * is_paused is true between onPause and onResume; start_pending records that the video was set
     * up while paused and must be started on resume.
     */
    boolean is_paused=false,start_pending=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_novic_practice);
        // Stored first, so a delete request from elsewhere reaches this screen from the moment it
        // is created; the handler field is already built by the field initializer at this point.
        handler_static=handler;
        back=findViewById(R.id.practice_back);
        practice_title=findViewById(R.id.practice_title);
        video_no=findViewById(R.id.video_no);
        video_rela=findViewById(R.id.video_rela);

        practice_tan=findViewById(R.id.practice_tan);
        video_vide=findViewById(R.id.video_vide);
        video_thumb=findViewById(R.id.video_thumb);
        video_play=findViewById(R.id.video_play);
        practice_muis_name=findViewById(R.id.practice_muis_name);
        practice_muis_type=findViewById(R.id.practice_muis_type);
        practice_muis_spce=findViewById(R.id.practice_muis_spce);


        practice_commen_img=findViewById(R.id.practice_commen_img);
        practice_commen_text=findViewById(R.id.practice_commen_text);
        practice_down_img=findViewById(R.id.practice_down_img);
        practice_down_text=findViewById(R.id.practice_down_text);
        practice_tanimg=findViewById(R.id.practice_tanimg);

        back.setOnClickListener(this);
        practice_muis_spce.setOnClickListener(this);
        practice_commen_img.setOnClickListener(this);
        practice_down_img.setOnClickListener(this);
        practice_tanimg.setOnClickListener(this);

        // Thumbnail and play overlay stay hidden; the player's own thumbImageView gets the score
        // image in message 1.
        video_thumb.setVisibility(View.GONE);
        video_play.setVisibility(View.GONE);
        practice_muis_names=findViewById(R.id.practice_muis_names);
        practice_muis_content=findViewById(R.id.practice_muis_content);
        practice_muis_worklin=findViewById(R.id.practice_muis_worklin);
        practice_muis_worknum=findViewById(R.id.practice_muis_worknum);
        practice_muis_photo_lin=findViewById(R.id.practice_muis_photo_lin);
        practice_muis_photo=findViewById(R.id.practice_muis_photo);
        practice_muis_focus_img=findViewById(R.id.practice_muis_focus_img);
        practice_muis_like_img=findViewById(R.id.practice_muis_like_img);
        practice_muis_like_text=findViewById(R.id.practice_muis_like_text);
        practice_muis_share_img=findViewById(R.id.practice_muis_share_img);
        practice_muis_share_text=findViewById(R.id.practice_muis_share_text);
        practice_muis_like_img.setOnClickListener(this);
        practice_muis_share_img.setOnClickListener(this);
        array_tan=new JSONArray();
        Intent intent=getIntent();
        String data=intent.getStringExtra("data");
        type=intent.getStringExtra("type");
        // "Comm" decides, for intent-supplied posts only, whether the barrage state is applied
        // right after binding.
        Comm=""+intent.getStringExtra("Comm");
        type_s=IsnullUtilst.getnull(intent.getStringExtra("type_s"));
        String postmsId=(intent.getStringExtra("postmsId"));
        SystemOtherLogUtil.setOutlog("====data====="+data);
        SystemOtherLogUtil.setOutlog("====type====="+type);
        // The caller must supply the "type" extra; "0" parses the passed JSON at once, any other
        // value loads the post from the server by postmsId.
        if(type.equals("0")){
            jsonObject=JSONObject.parseObject(data);
            // Binding goes through message 1 so intent data and server data share one binding
            // path.
            handler.sendEmptyMessage(1);
        }else{
            //获取数据
            Map<String, Object> map=new HashMap<>();
            // "id" is the signed-in user's id and "tId" the post being asked for; the reply lands
            // in the post_getPostDetail branch of getDate.
            map.put("loginToken", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("loginToken"));
            map.put("id", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("tId"));
            map.put("tId", postmsId);
            getDate(ConfigurationUtils.post_getPostDetail,map,"post_getPostDetail");
        }
        // "new" hides the author panel and the parameter download; "new_p" hides the author panel
        // but keeps the download; any other value shows everything.
        if(type_s.equals("new")){
            practice_muis_names.setVisibility(View.GONE);
            practice_muis_content.setVisibility(View.GONE);
            practice_muis_worklin.setVisibility(View.GONE);
            practice_muis_worknum.setVisibility(View.GONE);
            practice_muis_photo_lin.setVisibility(View.GONE);
            practice_muis_photo.setVisibility(View.GONE);
            practice_muis_focus_img.setVisibility(View.GONE);
            practice_muis_like_img.setVisibility(View.GONE);
            practice_muis_like_text.setVisibility(View.GONE);
            practice_muis_share_img.setVisibility(View.GONE);
            practice_muis_share_text.setVisibility(View.GONE);
            practice_down_img.setVisibility(View.GONE);
            practice_down_text.setVisibility(View.GONE);
        }else if(type_s.equals("new_p")){
            practice_muis_names.setVisibility(View.GONE);
            practice_muis_content.setVisibility(View.GONE);
            practice_muis_worklin.setVisibility(View.GONE);
            practice_muis_worknum.setVisibility(View.GONE);
            practice_muis_photo_lin.setVisibility(View.GONE);
            practice_muis_photo.setVisibility(View.GONE);
            practice_muis_focus_img.setVisibility(View.GONE);
            practice_muis_like_img.setVisibility(View.GONE);
            practice_muis_like_text.setVisibility(View.GONE);
            practice_muis_share_img.setVisibility(View.GONE);
            practice_muis_share_text.setVisibility(View.GONE);
        }else {
            practice_muis_names.setVisibility(View.VISIBLE);
            practice_muis_content.setVisibility(View.VISIBLE);
            practice_muis_worklin.setVisibility(View.VISIBLE);
            practice_muis_worknum.setVisibility(View.VISIBLE);
            practice_muis_photo_lin.setVisibility(View.VISIBLE);
            practice_muis_photo.setVisibility(View.VISIBLE);
            practice_muis_focus_img.setVisibility(View.VISIBLE);
            practice_muis_like_img.setVisibility(View.VISIBLE);
            practice_muis_like_text.setVisibility(View.VISIBLE);
            practice_muis_share_img.setVisibility(View.VISIBLE);
            practice_muis_share_text.setVisibility(View.VISIBLE);
            practice_down_img.setVisibility(View.VISIBLE);
            practice_down_text.setVisibility(View.VISIBLE);
        }
    }
    private void releaseVideo(){
        MyVideoPlayer.releaseAllVideos();//释放视频
    }

    private void playVideo(){
    }
    @Override
    public void onClick(View v) {
        // Each action other than back and barrage first needs the post data, so taps made before
        // loading finishes do nothing.
        switch (v.getId()){
            case R.id.practice_back:
                finish();
                break;
            case R.id.practice_tanimg://弹幕
                // HomeFragment.is_tan is a shared static switch, so turning the barrage on or off
                // here also holds for the home list; message 7 then updates the icon and loads or
                // clears comments.
                if(HomeFragment.is_tan==1){
                    HomeFragment.is_tan=0;
                }else{
                    HomeFragment.is_tan=1;
                }
                handler.sendEmptyMessage(7);
                break;
            case R.id.practice_muis_spce://乐谱
                if(jsonObject.size()<1){
                    return;
                }
                startActivity(new Intent(this, SongSpectrumActivity.class).putExtra("data",images.toJSONString()));
                break;
            case R.id.practice_down_img://下载参数
                if(jsonObject.size()<1){
                    return;
                }
                // Without a parameter id there is nothing to download, so a toast is shown instead
                // of the dialog.
                String parameterId=jsonObject.getString("parameterId");
                if(!IsnullUtilst.getnull(parameterId).equals("")){
                    new Down_videoparamDialog(this,parameterId,type_s, new Down_videoparamDialog.OnCloseListener()
                    {
                        @Override
                        public void ondown()
                        {
                            // The dialog's download action opens SaveParamActivity in "down" mode
                            // for this parameter id.
                            startActivity(new Intent(NewNovic_PracticeActivity.this, SaveParamActivity.class).putExtra("parameterId",parameterId).putExtra("type","down"));
                        }

                    }).show();
                }else{
                    ToastUtils.showSHORT(this,getResources().getString(R.string.no_parameter));
                }
                break;
            case R.id.practice_commen_img:
                if(jsonObject.size()<1){
                    return;
                }
                // The author's id from userInfo goes to the comment dialog together with the post
                // id.
                String userTId=jsonObject.getJSONObject("userInfo").getString("tId");
                new Comment_Dialog(this,postId,userTId, new Comment_Dialog.OnCloseListener()
                {
                    @Override
                    public void onSetNum(int num)
                    {
                        // Adds one to the stored commentCount whatever num holds, e.g. 12 becomes
                        // 13, then message 4 copies the new value to the label.
                        int count=IntegerUtil.Integer(jsonObject.getString("commentCount"));
                        jsonObject.put("commentCount",(count+1));
                        handler.sendEmptyMessage(4);
                    }

                }).show();
                break;
            case R.id.practice_muis_like_img://点赞
                if(jsonObject.size()<1){
                    return;
                }
                // realLike may be a string or the boolean written back after a like call;
                // getString turns both into "true" or "false" for the comparison.
                String realLike=jsonObject.getString("realLike");
                Map<String, Object> map=new HashMap<>();
                map.put("userId",SharedPreferencesUtil.mSharedPreferencesUtil.getSP("tId"));
                map.put("loginToken",SharedPreferencesUtil.mSharedPreferencesUtil.getSP("loginToken"));
                map.put("postId",jsonObject.getString("tId"));
                // Example: likeCount 5 and already liked sends an unlike and prepares 4; a stored
                // count of 0 would give -1 and is clamped to 0; not yet liked with 5 sends a like
                // and prepares 6.
                int likeCount=IntegerUtil.Integer(jsonObject.getString("likeCount"));
                if(realLike.equals("true")){
                    getDate(ConfigurationUtils.post_delLikePostms,map,"user_dellike");
                    likeCount_s=likeCount-1;
                    if(likeCount_s<=0){
                        likeCount_s=0;
                    }

                }else{
                    getDate(ConfigurationUtils.post_likePostms,map,"user_addlike");
                    likeCount_s=likeCount+1;

                }
                break;
            case R.id.practice_muis_share_img://分享
                if(jsonObject.size()<1){
                    return;
                }
                JSONObject jsonObject_s=jsonObject.getJSONObject("userInfo");
                String nikeName=jsonObject_s.getString("nikeName");
                String userId=jsonObject_s.getString("tId");
                // Post id, title, author name, content and the video URL as the share link all
                // come from the current post JSON.
                String postId=jsonObject.getString("tId");
                String title=jsonObject.getString("title");
                String content=jsonObject.getString("content");
                String shareUrl=jsonObject.getString("video");
                new Home_share_Dialog(this,postId,title,nikeName,content,shareUrl,type_s,userId).show();
                break;
            default: break;
        }
    }

    /**
     * Only loads comments while the barrage is switched on: page 1 with 9 top-level comments,
     * stamped with the current time in milliseconds; the reply fills array_tan and sends message
     * 0.
     */
    public void getComment(){
        if(HomeFragment.is_tan==1){
            Map<String, Object> map = new HashMap<>();
            map.put("loginToken", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("loginToken"));
            map.put("userId", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("tId"));
            map.put("postId", postId);
            map.put("page", "1");
            map.put("size", "9");
            map.put("createTime", System.currentTimeMillis());
            getDate(ConfigurationUtils.post_getParentCommentsList, map, "post_getParentCommentsList");
        }
    }

    //删除帖子
    public static void set_detele() {
       if(handler_static!=null){
           handler_static.sendEmptyMessage(5);
       }

    }
    /**
     * Created on the main thread as a field initializer, so every message below runs on that
     * thread and may touch views directly.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0://获取评论
                    List<Barrage> barrages=new ArrayList<>();
                    // An empty comment list destroys the barrage view instead of setting an empty
                    // list.
                    if(array_tan.size()>0){
                        for (int i=0;i<array_tan.size();i++){
                            JSONObject object=array_tan.getJSONObject(i);
                            barrages.add(new Barrage(object.getString("content"),R.color.colorwhite));
                        }
                        practice_tan.setBarrages(barrages);

                    }else{
                        practice_tan.destroy();
                    }
                    break;
                case 1:
                    // Message 1 may run again after a reload, so postId and the score list are
                    // refreshed here each time the post is bound.
                    images=jsonObject.getJSONArray("images");//乐谱
                    String title=jsonObject.getString("title");//标题
                    String tag=jsonObject.getString("tag");
                    String commentCount=jsonObject.getString("commentCount");//评论数
                     postId=jsonObject.getString("tId");
                    practice_title.setText(title);
                    practice_muis_name.setText(title);
                    // An empty tag hides the tag label so no blank chip is left in the layout.
                    if(IsnullUtilst.getnull(tag).equals("")){
                        practice_muis_type.setVisibility(View.GONE);
                        practice_muis_type.setText("");
                    }else{
                        SystemOtherLogUtil.setOutlog("==="+"tag===="+tag);
                        practice_muis_type.setText(tag);
                        practice_muis_type.setVisibility(View.VISIBLE);
                    }
                    practice_commen_text.setText(commentCount);

                    String video=jsonObject.getString("video");
                    SystemOtherLogUtil.setOutlog("======="+video);
                    String image_url="";
                    // With no score images the thumbnail URL stays empty and Glide is given "" to
                    // load.
                    if(images.size()>0){
                        image_url=images.getString(0);
                        SystemOtherLogUtil.setOutlog("======="+image_url);
                    }
                    Glide.with(NewNovic_PracticeActivity.this).load(image_url).into(video_vide.thumbImageView);
                    video_vide.setUp(video,"",0);
                    // A detail reply that arrives while the screen is paused only marks the start;
                    // onResume starts the video.
                    if(is_paused){
                        start_pending=true;
                    }else{
                        video_vide.startVideo();
                    }
                    playVideo();
                    // Intent-supplied posts apply the barrage state only when Comm is "1"; fetched
                    // posts always do, and message 7 itself loads comments only if the shared
                    // switch is on.
                    if(type.equals("0")){
                        if(Comm.equals("1")){
                            handler.sendEmptyMessage(7);
                        }
                    }else{
                        handler.sendEmptyMessage(7);
                    }
                    JSONObject JSONObject_user=jsonObject.getJSONObject("userInfo");
                    String photo_s=JSONObject_user.getString("photo");//头像
                    String nikeName=JSONObject_user.getString("nikeName");//用户名称
                    String tId=JSONObject_user.getString("tId");//userId
                    tId=jsonObject.getString("tId");//postId
                    String likeCount=jsonObject.getString("likeCount");//点赞数
                    String realLike=jsonObject.getString("realLike");//是否点过赞
                    String content=jsonObject.getString("content");//描述内容
                    String shareCount=IsnullUtilst.getnull(jsonObject.getString("shareCount"));//分享数
                    String postmsCount=jsonObject.getString("postmsCount");//作品数
                    String parameterId=jsonObject.getString("parameterId");
                    practice_muis_names.setText(nikeName);
                    practice_muis_content.setText(content);
                    // Shows the author's work count followed by a localized label.
                    practice_muis_worknum.setText(postmsCount+getResources().getString(R.string.control_save_work));
                    // Round avatar, falling back to the "nothing" image.
                    GlideImageLoader.showCircle(NewNovic_PracticeActivity.this,photo_s,practice_muis_photo,R.mipmap.nothing);

                    practice_muis_like_text.setText(""+likeCount);
                    practice_muis_share_text.setText(""+shareCount);
                    if(realLike.equals("true")){
                        practice_muis_like_img.setImageResource(R.mipmap.home_like_on);
                    }else{
                        practice_muis_like_img.setImageResource(R.mipmap.home_like_of);
                    }
                    break;
                // Sent when the detail request returns a non-zero code: the video area is hidden
                // and the empty placeholder shown.
                case 2:
                    practice_title.setText("");
                    video_no.setVisibility(View.VISIBLE);
                    video_rela.setVisibility(View.GONE);
                    break;
                case 3://点赞
                    practice_muis_like_text.setText(""+likeCount_s);
                    // The confirmed count is written back so the next tap starts from it, e.g. a
                    // like on 5 stores 6 and a following unlike prepares 5.
                    jsonObject.put("likeCount",likeCount_s);
                    // realLike was already flipped in getDate before this message was sent, so the
                    // icon matches the server's answer.
                    if(jsonObject.getString("realLike").equals("true")){
                        practice_muis_like_img.setImageResource(R.mipmap.home_like_on);
                    }else{
                        practice_muis_like_img.setImageResource(R.mipmap.home_like_of);
                    }
                    break;
                case 4:
                    practice_commen_text.setText(jsonObject.getString("commentCount"));
                    break;
                case 5://自己删除自己的作品
                    // Deletion is a status update: tStatus "1" on this post, sent with the user's
                    // id and token; success sends message 6.
                    Map<String, Object> map=new HashMap<>();
                    map.put("loginToken",SharedPreferencesUtil.mSharedPreferencesUtil.getSP("loginToken"));
                    map.put("id",SharedPreferencesUtil.mSharedPreferencesUtil.getSP("tId"));
                    map.put("tId",postId);
                    map.put("tStatus","1");
                    getDate(ConfigurationUtils.post_updatePostms,map,"post_updatePostms");
                    break;
                case 6:
                    // Lets the work list drop the deleted post before this screen closes.
                    Fragment_work.set_delete();
                    finish();
                    break;
                case 7://弹幕
                    if(HomeFragment.is_tan==1){
                        practice_tanimg.setImageResource(R.mipmap.home_tan_on);
                        getComment();
                    }else{
                        practice_tanimg.setImageResource(R.mipmap.home_tan_of);
                        // Switching the barrage off clears the comments already on screen.
                        practice_tan.destroy();
                    }
                    break;
            }
        }
    };
    @Override
    protected void onResume() {
        super.onResume();
        SystemOtherLogUtil.setOutlog("====onResume=====");
        // Clearing the flag first means later detail replies start the video at once instead of
        // waiting.
        is_paused=false;
        if(start_pending){
            start_pending=false;
            video_vide.startVideo();
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        SystemOtherLogUtil.setOutlog("====onPause=====");
        // From here until onResume, a detail reply only sets start_pending.
        is_paused=true;
        // Leaving the screen stops all players and clears the barrage. onResume only starts a
        // playback that was held back while paused.
        releaseVideo();
        MyVideoPlayer.releaseAllVideos();
        practice_tan.destroy();
    }
    /**
     * Sends the form map as a POST and uses the tag in type (which hides the field of the same
     * name) to pick the branch; each branch treats code "0" as success and otherwise toasts the
     * server's clientMsg and statusMsg.
     */
    public void getDate(String url, Map<String,Object> map, final String type){
        OkhttpUtils.okhttpUtils.Post(url, map, new HttpCallBack<String>() {
            @Override
            public void onSuccess(Object extra, String t) {
                SystemOtherLogUtil.setOutlog("========response====="+t);
                if(type.equals("post_getParentCommentsList")){
                    // This local jsonObject is the response; the post itself is reached through
                    // NewNovic_PracticeActivity.this.jsonObject.
                    JSONObject jsonObject=JSONObject.parseObject(t);
                    if(jsonObject.getString("code").equals("0")){
                        JSONObject jsonObject_s=jsonObject.getJSONObject("data");
                        array_tan=jsonObject_s.getJSONArray("parentCommentList");
                        handler.sendEmptyMessage(0);
                    }else{
                        ToastUtils.showLONG(NewNovic_PracticeActivity.this,jsonObject.getString("clientMsg"),jsonObject.getString("statusMsg"));
                    }
                }else if(type.equals("post_getPostDetail")){
                    JSONObject jsonObject=JSONObject.parseObject(t);
                    if(jsonObject.getString("code").equals("0")){
                        NewNovic_PracticeActivity.this.jsonObject=new JSONObject();
                        // The post is replaced by the response's "data" object before message 1
                        // binds it.
                        NewNovic_PracticeActivity.this.jsonObject=jsonObject.getJSONObject("data");
                        handler.sendEmptyMessage(1);
                    }else{
                        handler.sendEmptyMessage(2);
                        ToastUtils.showLONG(NewNovic_PracticeActivity.this,jsonObject.getString("clientMsg"),jsonObject.getString("statusMsg"));
                    }
                }else if(type.equals("user_dellike")){
                    JSONObject jsonObject=JSONObject.parseObject(t);
                    if(jsonObject.getString("code").equals("0")){
                        // The like state is flipped only on success, so a failed call leaves the
                        // icon and count unchanged.
                        NewNovic_PracticeActivity.this.jsonObject.put("realLike",false);
                        handler.sendEmptyMessage(3);
                        ToastUtils.showLONG(NewNovic_PracticeActivity.this,jsonObject.getString("clientMsg"),jsonObject.getString("statusMsg"));
                    }else{
                        ToastUtils.showLONG(NewNovic_PracticeActivity.this,jsonObject.getString("clientMsg"),jsonObject.getString("statusMsg"));
                    }
                }else if(type.equals("user_addlike")){
                    JSONObject jsonObject=JSONObject.parseObject(t);
                    if(jsonObject.getString("code").equals("0")){
                        NewNovic_PracticeActivity.this.jsonObject.put("realLike",true);
                        handler.sendEmptyMessage(3);
                        ToastUtils.showLONG(NewNovic_PracticeActivity.this,jsonObject.getString("clientMsg"),jsonObject.getString("statusMsg"));
                    }else{
                        ToastUtils.showLONG(NewNovic_PracticeActivity.this,jsonObject.getString("clientMsg"),jsonObject.getString("statusMsg"));
                    }
                }else if(type.equals("post_updatePostms")){
                    JSONObject jsonObject=JSONObject.parseObject(t);
                    if(jsonObject.getString("code").equals("0")){
                        // The screen closes only after the server accepts the status change.
                        handler.sendEmptyMessage(6);
                    }else{
                        ToastUtils.showLONG(NewNovic_PracticeActivity.this,jsonObject.getString("clientMsg"),jsonObject.getString("statusMsg"));
                    }
                }

            }

            @Override
            public void onFail(Object extra, String msg) {
                // Network failures are only logged; nothing on screen changes, so a pending like
                // count is never shown.
                SystemOtherLogUtil.setOutlog("========msg====="+msg);
            }
        });
    }

}
