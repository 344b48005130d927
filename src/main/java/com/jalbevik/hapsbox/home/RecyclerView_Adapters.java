/*
 * Shows a feed of posts from a fastjson JSONArray, one row per post, with a video player, the
 * author, the title, an optional tag and counts for likes, comments and shares. A full bind fills
 * every view and attaches the click listeners. Like taps change the row's JSON at once and send
 * message 0, so the handler calls notifyItemChanged with the "notify" payload and the payload
 * overload of onBindViewHolder redraws only the follow, like and comment state. Follow taps go
 * through getDate, which changes realFocus only after the server answers with code "0" and then
 * sends message 1 for that row. While a request is pending, is_notify stops onViewAttachedToWindow
 * from clearing the barrage view and releasing videos.
 */
package com.jalbevik.hapsbox.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.my.User_inforActivity;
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
import com.kd.easybarrage.BarrageView;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecyclerView_Adapters extends RecyclerView.Adapter<RecyclerView_Adapters.ViewHolder>{
    static int tan_index;
    /**
     * Static, so every adapter instance and every listener reads the array most recently passed to
     * a constructor; tag positions index straight into it.
     */
    static JSONArray List_data;
    /**
     * Overwritten on each full bind, so it holds the most recently bound holder, which need not be
     * a visible row.
     */
    static ViewHolder viewHolders;
    /**
     * Row of the last like, follow or comment tap; message 0 refreshes this row, and getDate
     * copies it when a request starts.
     */
    int pos_index=0;
    Activity context;
    /**
     * True only between the start of a getDate request and its success or failure callback.
     */
    boolean is_notify=false;
    //弹幕
    static String tan_postId="";
    /**
     * Assigned the instance handler on each full bind, so it refers to the handler of the last
     * adapter that bound a row.
     */
    static Handler handler_static;
    /**
     * Keeps the reference rather than a copy, so like, comment and follow edits made here also
     * change the caller's array.
     */
    public RecyclerView_Adapters(JSONArray list_data, Activity context) {
        List_data = list_data;
        this.context = context;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_fragment_recom_item,parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // With no request pending, each attach destroys and empties this row's barrage view and
        // calls the static MyVideoPlayer.releaseAllVideos, which is not tied to this holder.
        if(!is_notify){
            holder.home_recom_tan_text.destroy();
            holder.home_recom_tan_text.removeAllViews();
            MyVideoPlayer.releaseAllVideos();
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        SystemOtherLogUtil.setOutlog("====payloads======11============="+payloads);
        SystemOtherLogUtil.setOutlog("====payloads======11============="+payloads.toString());
        if(payloads.isEmpty()) {
            SystemOtherLogUtil.setOutlog("====payloads======11========22====="+payloads);
            onBindViewHolder(holder, position);
        }else{
            SystemOtherLogUtil.setOutlog("====payloads======11========33====="+payloads);
            JSONObject object= List_data.getJSONObject(position);
            String likeCount=object.getString("likeCount");
            String realLike=object.getString("realLike");
            String commentCount=object.getString("commentCount");
            String realFocus=object.getString("realFocus");
            // realFocus and realLike are held as the strings "true" and "false"; the click
            // handlers and getDate write strings so this comparison keeps working.
            if(realFocus.equals("true")){
                holder.home_recom_focus_img.setImageResource(R.mipmap.follow_on);
            }else{
                holder.home_recom_focus_img.setImageResource(R.mipmap.follow_of);
            }
            // Concatenating with "" turns the value into text, whether likeCount came from the
            // server or is the int written by the like handler.
            holder.home_recom_like_text.setText(""+likeCount);
            if(realLike.equals("true")){
                holder.home_recom_like_img.setImageResource(R.mipmap.home_like_on);
            }else{
                holder.home_recom_like_img.setImageResource(R.mipmap.home_like_of);
            }
            holder.home_recom_commen_text.setText(""+commentCount);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        viewHolders=viewHolder;
        handler_static=handler;
        // Each row reads its own JSON object, and the nested userInfo object supplies the author's
        // photo, nickname and id.
        JSONObject object= List_data.getJSONObject(position);
        JSONObject userInfo=object.getJSONObject("userInfo");
        String  photo = userInfo.getString("photo");
        String  nikeName = userInfo.getString("nikeName");
        String userId = userInfo.getString("tId");
        String  tId = object.getString("tId");
        String  likeCount=object.getString("likeCount");
        String  realLike=object.getString("realLike");
        String  title=object.getString("title");
        String  type=object.getString("type");
        String  content=object.getString("content");
        String  commentCount=object.getString("commentCount");
        String  shareCount=object.getString("shareCount");
        String  postmsCount=object.getString("postmsCount");
        String  tag=object.getString("tag");
        String realFocus=object.getString("realFocus");
        String parameterId=object.getString("parameterId");
        viewHolder.home_recom_music_name.setText(title);
        // Clearing the text as well as hiding the label means a recycled row never keeps the
        // previous post's tag.
        if(IsnullUtilst.getnull(tag).equals("")){
            viewHolder.home_recom_music_type.setVisibility(View.GONE);
            viewHolder.home_recom_music_type.setText("");
        }else{
            viewHolder.home_recom_music_type.setVisibility(View.VISIBLE);
            viewHolder.home_recom_music_type.setText(tag);
        }

        viewHolder.home_recom_name.setText(nikeName);
        viewHolder.home_recom_content.setText(content);
        // The post count is followed by a string resource, so the number always comes first in the
        // label.
        viewHolder.home_recom_worknum.setText(postmsCount+context.getResources().getString(R.string.control_save_work));


        // Round avatar; the nothing mipmap is the placeholder while the photo loads or when it
        // fails.
        GlideImageLoader.showCircle(context,photo,viewHolder.home_recom_photo,R.mipmap.nothing);
        viewHolder.home_recom_like_text.setText(""+likeCount);
        viewHolder.home_recom_commen_text.setText(""+commentCount);
        viewHolder.home_recom_share_text.setText(""+shareCount);
        if(realFocus.equals("true")){
            viewHolder.home_recom_focus_img.setImageResource(R.mipmap.follow_on);
        }else{
            viewHolder.home_recom_focus_img.setImageResource(R.mipmap.follow_of);
        }
        if(realLike.equals("true")){
            viewHolder.home_recom_like_img.setImageResource(R.mipmap.home_like_on);
        }else{
            viewHolder.home_recom_like_img.setImageResource(R.mipmap.home_like_of);
        }
        //弹幕开关
        if(HomeFragment.is_tan ==1){
            viewHolder.home_recom_tan.setImageResource(R.mipmap.home_tan_on);
        }else{
            viewHolder.home_recom_tan.setImageResource(R.mipmap.home_tan_of);
        }
        String video=object.getString("video");
        SystemOtherLogUtil.setOutlog("======="+video);
        JSONArray images=object.getJSONArray("images");
        // Index 0 of images is the cover shown as the player's thumbnail; SongSpectrumActivity
        // gets the whole array and skips this entry.
        SystemOtherLogUtil.setOutlog("======="+images.getString(0));
        //不能点击的图标
        viewHolder.home_recom_video_thumb.setVisibility(View.GONE);
        viewHolder.home_recom_video_play.setVisibility(View.GONE);
        GlideImageLoader.show_s(context,images.getString(0),viewHolder.home_recom_video.thumbImageView);
        // The video URL is set on the player again on each full bind, since a recycled holder may
        // still hold another post's video.
        viewHolder.home_recom_video.setUp(video,"",0);
        // Each clickable view stores its row position as a tag. The listeners read it back with
        // getTag()+"" and Integer.parseInt, so a recycled holder reports the row it was last bound
        // to.
        viewHolder.home_recom_tan.setTag(position);
        // Flips the shared is_tan between 1 and 0, updates this row's icon, and in both cases
        // calls HomeFragment_Focus.Barrages_refresh so the barrage follows the new setting.
        viewHolder.home_recom_tan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(HomeFragment.is_tan ==1){
                    HomeFragment.is_tan =0;
                    viewHolder.home_recom_tan.setImageResource(R.mipmap.home_tan_of);
                    //弹幕刷新
                    HomeFragment_Focus.Barrages_refresh();
                }else{
                    HomeFragment.is_tan =1;
                    viewHolder.home_recom_tan.setImageResource(R.mipmap.home_tan_on);
                    //弹幕刷新
                    HomeFragment_Focus.Barrages_refresh();
                }
            }
        });

        viewHolder.home_recom_music_spec.setTag(position);
        viewHolder.home_recom_music_spec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = Integer.parseInt(viewHolder.home_recom_music_spec.getTag()+"") ;
                SystemOtherLogUtil.setOutlog("======pos==11=="+pos);
                JSONObject object= List_data.getJSONObject(pos);
                JSONArray images=object.getJSONArray("images");
                // The whole images array is passed as JSON text in the "data" extra;
                // SongSpectrumActivity parses it back.
                context.startActivity(new Intent(context, SongSpectrumActivity.class).putExtra("data",images.toJSONString()));
            }
        });
        viewHolder.home_recom_photo_lin.setTag(position);
        viewHolder.home_recom_photo_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = Integer.parseInt(viewHolder.home_recom_photo_lin.getTag()+"") ;
                JSONObject object= List_data.getJSONObject(pos);
                String pos_userId = object.getJSONObject("userInfo").getString("tId");
                // Opens the author's profile, using the tId from userInfo as "user_id".
                context.startActivity(new Intent(context, User_inforActivity.class).putExtra("user_id",pos_userId));
            }
        });
        //关注
        viewHolder.home_recom_focus_img.setTag(position);
        viewHolder.home_recom_focus_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the music_spec tag, which the bind sets to the same position as
                // focus_img's tag.
                int pos = Integer.parseInt(viewHolder.home_recom_music_spec.getTag()+"") ;
                // Stored so that getDate copies this row index before the request is sent.
                pos_index=pos;
                SystemOtherLogUtil.setOutlog("======pos=22===" +pos);
                JSONObject jaon = List_data.getJSONObject(pos);
                String realFocus_T=jaon.getString("realFocus");
                JSONObject userInfo = jaon.getJSONObject("userInfo");

                Map<String, Object> data = new HashMap<>();
                // The request carries the logged-in user's tId and loginToken from shared
                // preferences, with the author's tId as friendId.
                data.put("userId", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("tId"));
                data.put("loginToken", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("loginToken"));
                data.put("friendId",userInfo.getString("tId"));

                // Unlike the like button, nothing changes in the JSON or the view here; realFocus
                // flips only when getDate gets code "0" back.
                if(realFocus_T.equals("true")){
                    //取消关注
                    getDate(ConfigurationUtils.user_delFriends, data,"user_delFriends");
                }else{
                    //加关注
                    getDate(ConfigurationUtils.user_addFriends, data,"user_addFriends");
                }
            }
        });
        //赞
        viewHolder.home_recom_like_img.setTag(position);
        viewHolder.home_recom_like_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Likes are optimistic: the JSON and the view change before the request is sent.
               // The user_addlike and user_dellike branches in getDate do nothing, and onFail only
               // clears is_notify, so the values set here stay.
               int pos = Integer.parseInt(viewHolder.home_recom_like_img.getTag()+"") ;
                pos_index=pos;
                SystemOtherLogUtil.setOutlog("======pos=22===" +pos);
                JSONObject jaon= List_data.getJSONObject(pos);
                String realLike_T=jaon.getString("realLike");
                String likeCount_T=jaon.getString("likeCount");
                Map<String, Object> data = new HashMap<>();
                data.put("userId", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("tId"));
                data.put("loginToken", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("loginToken"));
                data.put("postId",jaon.getString("tId"));
                if(realLike_T.equals("true")){
                    //取消点赞 -1
                    int pos_z= IntegerUtil.Integer(likeCount_T)-1;
                    if(pos_z<=0){ pos_z=0;}
                    //使用index进行修改
                    List_data.getJSONObject(pos_index).put("likeCount", pos_z);
                    List_data.getJSONObject(pos_index).put("realLike", "false");
                    // Message 0 leads to notifyItemChanged(pos_index, "notify"), and the payload
                    // bind redraws the like icon and count.
                    handler.sendEmptyMessage(0);
                    getDate(ConfigurationUtils.post_delLikePostms, data,"user_dellike");
                }else{
                    //点赞 +1
                    int pos_z= IntegerUtil.Integer(likeCount_T);
                    //使用index进行修改
                    List_data.getJSONObject(pos_index).put("likeCount", pos_z+1);
                    List_data.getJSONObject(pos_index).put("realLike", "true");
                    handler.sendEmptyMessage(0);
                    getDate(ConfigurationUtils.post_likePostms, data,"user_addlike");
                }
            }
        });

        //评论
        viewHolder.home_recom_commen_img.setTag(position);
        viewHolder.home_recom_commen_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses like_img's tag, which the bind sets to the same position as this button's
                // tag.
                int pos = Integer.parseInt(viewHolder.home_recom_like_img.getTag()+"") ;
                pos_index=pos;
                JSONObject jaon= List_data.getJSONObject(pos);
                String postId=jaon.getString("tId");
                JSONObject userInfo = jaon.getJSONObject("userInfo");
                String posUserId=userInfo.getString("tId");
                // The dialog reports how many comments were added. The callback adds that to the
                // stored count (for example 3 + 2 = 5) and sends message 0 to redraw the count.
                Comment_Dialog comment_dialog=new Comment_Dialog(context, postId, posUserId, new Comment_Dialog.OnCloseListener() {
                    @Override
                    public void onSetNum(int add_num) {
                        String commentCount_T=jaon.getString("commentCount");
                        int pos_z= IntegerUtil.Integer(commentCount_T);
                        List_data.getJSONObject(pos).put("commentCount", pos_z+add_num);
                        handler.sendEmptyMessage(0);
                    }
                });
                comment_dialog.show();
            }
        });
        //分享
        viewHolder.home_recom_share_img.setTag(position);
        viewHolder.home_recom_share_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = Integer.parseInt(viewHolder.home_recom_share_img.getTag()+"") ;
                JSONObject object= List_data.getJSONObject(pos);
                JSONObject userInfo=object.getJSONObject("userInfo");
                String userId=userInfo.getString("tId");
                String userName=userInfo.getString("nikeName");
                String  postId = object.getString("tId");
                String titles=object.getString("title");
                String contents=object.getString("content");
                String videos=object.getString("video");
                // The share dialog gets the post id, title, author name, content, video URL, an
                // empty string and the author's id.
                new Home_share_Dialog(context,postId,titles,userName,contents,videos,"",userId).show();
            }
        });
        //下载
        viewHolder.home_recom_down_img.setTag(position);
        viewHolder.home_recom_down_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = Integer.parseInt(viewHolder.home_recom_down_img.getTag()+"") ;
                JSONObject object= List_data.getJSONObject(pos);
                String parameterId=object.getString("parameterId");

                // Without a parameterId the download only shows the errordata toast.
                if(IsnullUtilst.getnull(parameterId).equals("")){
                    ToastUtils.showSHORT(context,context.getResources().getString(R.string.errordata));
                }else {
                    //先弹框是否下载参数
                    new Down_videoparamDialog(context, parameterId, "", new Down_videoparamDialog.OnCloseListener() {
                        @Override
                        public void ondown() {
                            context.startActivity(new Intent(context, SaveParamActivity.class)
                                    .putExtra("parameterId", parameterId).putExtra("type", "down"));
                        }
                    }).show();
                }

            }
        });

        // An empty listener makes the container clickable, so taps on it are consumed here and do
        // nothing.
        viewHolder.home_recom_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count comes from the static array, so it reflects whichever array the last
        // constructor call stored.
        return List_data.size();
    }

    /**
     *
     * @param url  链接
     * @param params 参数
     * @param type   类型
     */
    public void getDate(String url, Map<String, Object> params,final String type){
        // Set before posting, so that the attach handler leaves views alone until the reply
        // arrives. It is cleared when the request succeeds or fails. The reply updates the row
        // that pos_index held when the request started, not a row tapped later.
        is_notify=true;//用来判断是否要销毁布局
        final int index = pos_index;
        OkhttpUtils.getInstance(context).Post(url,params,new HttpCallBack<String>() {
            @Override
            public void onSuccess(Object tag, String data) {
                SystemOtherLogUtil.setOutlog("========response====="+data);
                is_notify=false;
                if(type.equals("user_delFriends")){
                    JSONObject jsonObject = JSONObject.parseObject(data);
                    // The response body is parsed as a JSON object, and the string "0" in its code
                    // field means success.
                    if(jsonObject.getString("code").equals("0")){
                        List_data.getJSONObject(index).put("realFocus", "false");
                        handler.obtainMessage(1, index, 0).sendToTarget();
                    }else{
                        ToastUtils.showLONG(context,jsonObject.getString("clientMsg"),jsonObject.getString("statusMsg"));
                    }
                }else if(type.equals("user_addFriends")){
                    JSONObject jsonObject = JSONObject.parseObject(data);
                    if(jsonObject.getString("code").equals("0")){
                        List_data.getJSONObject(index).put("realFocus", "true");
                        handler.obtainMessage(1, index, 0).sendToTarget();
                    }else{
                        ToastUtils.showLONG(context,jsonObject.getString("clientMsg"),jsonObject.getString("statusMsg"));
                    }
                }else if(type.equals("user_addlike")){
                //点赞成功
                }else if(type.equals("user_dellike")){
                //取消点赞成功
                }else if(type.equals("")){
                }
            }

            @Override
            public void onFail(Object tag, String erroMsg) {
                SystemOtherLogUtil.setOutlog("========msg====="+erroMsg);
                // A failure only clears the flag; realFocus stays as it was, so the follow icon
                // does not change.
                is_notify=false;
            }
        });
    }
    /**
     * Main-thread handler. Message 0 triggers a partial refresh of the row at pos_index with the
     * "notify" payload, message 1 of the row in arg1.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==0){
                // Message 0 uses pos_index as it stands when the message is handled, while message
                // 1 carries its row in arg1, so a follow reply refreshes the row that sent it.
                RecyclerView_Adapters.this.notifyItemChanged(pos_index, "notify");
            }else if(msg.what==1){
                RecyclerView_Adapters.this.notifyItemChanged(msg.arg1, "notify");
            }
        }
    };
    /**
     * Looks up every view of the item layout once per inflated row, so binds and payload refreshes
     * reuse these references.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        MyVideoPlayer home_recom_video;
        ImageView home_recom_video_thumb;
        ImageView home_recom_video_play;

        ImageView home_recom_tan;
        BarrageView home_recom_tan_text;
        TextView home_recom_music_name;
        TextView home_recom_music_type;
        TextView home_recom_music_spec;
        TextView home_recom_name;
        TextView home_recom_content;
        TextView home_recom_worknum;
        LinearLayout home_recom_lin;

        RelativeLayout home_recom_photo_lin;
        RoundedImageView home_recom_photo;
        ImageView home_recom_focus_img;

        ImageView home_recom_like_img;
        TextView home_recom_like_text;
        ImageView home_recom_commen_img;
        TextView home_recom_commen_text;
        ImageView home_recom_share_img;
        TextView home_recom_share_text;
        ImageView home_recom_down_img;
        TextView home_recom_down_text;
        public ViewHolder(View itemView) {
            super(itemView);
            home_recom_video=(MyVideoPlayer) itemView.findViewById(R.id.home_recom_video);
            home_recom_video_thumb=(ImageView) itemView.findViewById(R.id.home_recom_video_thumb);
            home_recom_video_play=(ImageView) itemView.findViewById(R.id.home_recom_video_play);

            home_recom_tan=itemView.findViewById(R.id.home_recom_tan);
            home_recom_tan_text=itemView.findViewById(R.id.home_recom_tan_text);
            home_recom_music_name=(TextView)itemView.findViewById(R.id.home_recom_music_name);
            home_recom_music_type=(TextView)itemView.findViewById(R.id.home_recom_music_type);
            home_recom_music_spec=(TextView)itemView.findViewById(R.id.home_recom_music_spec);
            home_recom_name=(TextView)itemView.findViewById(R.id.home_recom_name);
            home_recom_content=(TextView)itemView.findViewById(R.id.home_recom_content);
            home_recom_worknum=(TextView)itemView.findViewById(R.id.home_recom_worknum);
            home_recom_lin=itemView.findViewById(R.id.home_recom_lin);

            home_recom_photo_lin=itemView.findViewById(R.id.home_recom_photo_lin);
            home_recom_photo=itemView.findViewById(R.id.home_recom_photo);
            home_recom_focus_img=itemView.findViewById(R.id.home_recom_focus_img);

            home_recom_like_img=itemView.findViewById(R.id.home_recom_like_img);
            home_recom_like_text=itemView.findViewById(R.id.home_recom_like_text);
            home_recom_commen_img=itemView.findViewById(R.id.home_recom_commen_img);
            home_recom_commen_text=itemView.findViewById(R.id.home_recom_commen_text);
            home_recom_share_img=itemView.findViewById(R.id.home_recom_share_img);
            home_recom_share_text=itemView.findViewById(R.id.home_recom_share_text);
            home_recom_down_img=itemView.findViewById(R.id.home_recom_down_img);
            home_recom_down_text=itemView.findViewById(R.id.home_recom_down_text);

        }
    }
}
