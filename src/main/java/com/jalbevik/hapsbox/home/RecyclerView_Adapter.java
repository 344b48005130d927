/*
 * Feeds a RecyclerView with posts held in a static JSONArray. Each item shows one post: a video
 * player, a barrage view, author details, and follow, like, comment, share and download buttons. A
 * full bind fills every view and attaches click listeners that read their row back from a position
 * stored in a view tag. Follow and like taps send POST requests through getDate, and comment
 * counts arrive through a dialog callback. A change to a row is written into the JSONArray first
 * and then redrawn through the handler with a "notify" payload, which the payload bind turns into
 * a refresh of only the follow, like and comment views.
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

public class RecyclerView_Adapter extends RecyclerView
		.Adapter<RecyclerView_Adapter.ViewHolder>{

	/**
	 * Static, so every adapter instance and every click listener reads the same array; each
	 * constructor call overwrites it, and the adapter built last decides what all instances show
	 * and count.
	 */
	static JSONArray List_data;
	
	/**
	 * Used to load images, read string resources, start activities, show dialogs and toasts, and
	 * obtain the OkhttpUtils instance.
	 */
	Activity context;

	/**
	 * Keeps the caller's array by reference, so later writes to rows, such as like counts and
	 * follow state, change the caller's array too.
	 */
	public RecyclerView_Adapter(JSONArray datas,Activity context) {
		List_data = datas;
		this.context = context;
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		//当这个ViewHolder是第一次创建的时候调用
		//viewType当一个ViewHolder对应两种不同的Item的时候使用和数据项中的没有关系
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_fragment_recom_item,parent,false);
		ViewHolder viewHolder = new ViewHolder(view);
		SystemOtherLogUtil.setOutlog("====4444444================加载ViewHolder的布局===");
		return viewHolder;
	}

	/**
	 * Only logs; nothing held by the holder is released here.
	 */
	@Override
	public void onViewRecycled(@NonNull ViewHolder holder) {
		//viewHolder对应的View被回收掉的时候调用
		super.onViewRecycled(holder);
		SystemOtherLogUtil.setOutlog("====4444444=================当Item进入这个页面的时候调用==");
	}

	/**
	 * Runs on every attach, including when an item scrolls back into view. Unless a request is
	 * pending, a returning item starts with its barrage destroyed and emptied, and
	 * MyVideoPlayer.releaseAllVideos is called.
	 */
	@Override
	public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
		//View进入屏幕区域，被绑定给窗口的时候调用
		super.onViewAttachedToWindow(holder);
		SystemOtherLogUtil.setOutlog("====4444444=================当Item离开这个页面的时候调用=="+is_notify);
		// is_notify is true while a follow, unfollow or like request is in flight, so the barrage
		// and all videos are torn down only when no request is pending. getDate resets the flag
		// when the request succeeds or fails.
		if (!is_notify){
			holder.home_recom_tan_text.destroy();
			holder.home_recom_tan_text.removeAllViews();
			MyVideoPlayer.releaseAllVideos();
		}
	}

	/**
	 * Only logs; detaching does not stop the barrage or the video.
	 */
	@Override
	public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
		//View离开窗口的时候调用
		super.onViewDetachedFromWindow(holder);
		SystemOtherLogUtil.setOutlog("====4444444=================被回收的时候调用=="+is_notify);
	}

	/**
	 * RecyclerView calls this overload. An empty payload list means a full rebind. Any payload
	 * (the handler always sends "notify") refreshes only the follow icon, the like count and icon,
	 * and the comment count, so the video, images and listeners from the last full bind stay as
	 * they are.
	 */
	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
		SystemOtherLogUtil.setOutlog("====payloads======11============="+payloads);
		SystemOtherLogUtil.setOutlog("====payloads======11============i="+position);
		if (payloads.isEmpty()){
			SystemOtherLogUtil.setOutlog("====payloads======11========22====="+payloads);
			onBindViewHolder(holder,position);
		}else{
			SystemOtherLogUtil.setOutlog("====payloads======11========33====="+payloads);
			// The row is read fresh, so values written into List_data before the notify are what
			// appear. realFocus and realLike are compared with the string "true", and any other
			// value shows the off icon.
			JSONObject jsonObject = List_data.getJSONObject(position);
			String likeCount = jsonObject.getString("likeCount");
			String realLike = jsonObject.getString("realLike");
			String commentCount = jsonObject.getString("commentCount");
			String realFocus = jsonObject.getString("realFocus");
			if(realFocus.equals("true")){
				holder.home_recom_focus_img.setImageResource(R.mipmap.follow_on);
			}else{
				holder.home_recom_focus_img.setImageResource(R.mipmap.follow_of);
			}
			holder.home_recom_like_text.setText(""+likeCount);
			if(realLike.equals("true")){
				holder.home_recom_like_img.setImageResource(R.mipmap.home_like_on);
			}else{
				holder.home_recom_like_img.setImageResource(R.mipmap.home_like_of);
			}
			holder.home_recom_commen_text.setText(""+commentCount);
		}
	}

	/**
	 * Fills every view from the row and sets a new listener on each button. Each listener reads
	 * the row again at click time from the position held in a tag, so it sees writes made after
	 * this bind.
	 */
	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

		ViewHolder viewHolder = holder;
		// Stores this holder and this adapter's handler in static fields, so every full bind
		// overwrites them and they refer to the last item bound.
		viewHolders = viewHolder;
		handler_static = handler;
		SystemOtherLogUtil.setOutlog("====payloads======22=============");
		//绑定 ViewHolder和一个位置的数据的时候调用
		JSONObject jsonObject = List_data.getJSONObject(position);
		JSONObject userInfo = jsonObject.getJSONObject("userInfo");
		String photo = userInfo.getString("photo");
		String user_nikeName = userInfo.getString("nikeName");
		String user_Id = userInfo.getString("tId");
		String post_Id = jsonObject.getString("tId");
		String likeCount = jsonObject.getString("likeCount");
		String realLike = jsonObject.getString("realLike");
		String title = jsonObject.getString("title");
		String type = jsonObject.getString("type");
		String content = jsonObject.getString("content");
		String commentCount = jsonObject.getString("commentCount");
		String shareCount = jsonObject.getString("shareCount");
		String postmsCount = jsonObject.getString("postmsCount");
		String tag = jsonObject.getString("tag");
		String realFocus = jsonObject.getString("realFocus");//是否已关注
		String parameterId = jsonObject.getString("parameterId");

		viewHolder.home_recom_music_name.setText(title);// 歌曲名称
		// The tag is passed through IsnullUtilst.getnull before the comparison. An empty result
		// both hides and clears the label, so a recycled view keeps no tag from an earlier row.
		if(IsnullUtilst.getnull(tag).equals("")){
			viewHolder.home_recom_music_type.setVisibility(View.GONE);
			viewHolder.home_recom_music_type.setText("");
		}else{
			viewHolder.home_recom_music_type.setVisibility(View.VISIBLE);
			viewHolder.home_recom_music_type.setText(tag);
		}
		viewHolder.home_recom_name.setText(user_nikeName);//用户昵称
		viewHolder.home_recom_content.setText(content);
		// Work count text is the count followed by the control_save_work string.
		viewHolder.home_recom_worknum.setText(postmsCount+context.getResources().getString(R.string.control_save_work));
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
		// HomeFragment.is_tan is a static flag shared across the feed: 1 shows the barrage-on
		// icon, and any other value shows the off icon.
		if (HomeFragment.is_tan==1){
			viewHolder.home_recom_tan.setImageResource(R.mipmap.home_tan_on);
		}else{
			viewHolder.home_recom_tan.setImageResource(R.mipmap.home_tan_of);
		}
		//视频地址
		String video = jsonObject.getString("video");
		SystemOtherLogUtil.setOutlog("======="+video);
		//视频图片
		JSONArray images = jsonObject.getJSONArray("images");
		// images must hold at least one entry; element 0 is logged here and becomes the player's
		// thumbnail below.
		SystemOtherLogUtil.setOutlog("======="+images.getString(0));
		//视频播放器
		viewHolder.home_recom_video_thumb.setVisibility(View.GONE);
		viewHolder.home_recom_video_play.setVisibility(View.GONE);
		GlideImageLoader.show_s(context, images.getString(0), viewHolder.home_recom_video.thumbImageView);
		// The player is set up with the post's video URL and an empty title on every full bind;
		// payload binds skip this step.
		viewHolder.home_recom_video.setUp(video,"",0);

		// 弹幕的显示隐藏
		viewHolder.home_recom_tan.setTag(position);
		// Flips the shared is_tan flag between 1 and 0, changes only this holder's icon, and calls
		// HomeFragment_Recom.Barrages_refresh after the flag changes. Other items pick up the new
		// icon on their next full bind.
		viewHolder.home_recom_tan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (HomeFragment.is_tan==1){
					HomeFragment.is_tan = 0;
					viewHolder.home_recom_tan.setImageResource(R.mipmap.home_tan_of);
					HomeFragment_Recom.Barrages_refresh();
				}else{
					HomeFragment.is_tan = 1;
					viewHolder.home_recom_tan.setImageResource(R.mipmap.home_tan_on);
					HomeFragment_Recom.Barrages_refresh();
				}
			}
		});

		// 当文字点击的时候
		viewHolder.home_recom_music_spec.setTag(position);
		viewHolder.home_recom_music_spec.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag holds the position set at bind time, and ""+ turns it into text for
				// parseInt. Starts SongSpectrumActivity with the row's images array serialized as
				// JSON under "data".
				int pos = Integer.parseInt(""+viewHolder.home_recom_music_spec.getTag());
				SystemOtherLogUtil.setOutlog("======pos==11=="+pos);
				JSONArray images = List_data.getJSONObject(pos).getJSONArray("images");
				context.startActivity(new Intent(context, SongSpectrumActivity.class).putExtra("data",images.toJSONString()));
			}
		});

		//当头像点击的时候
		viewHolder.home_recom_photo_lin.setTag(position);
		viewHolder.home_recom_photo_lin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens User_inforActivity for the post's author, passing the author's tId as
				// user_id.
				int pos = Integer.parseInt(""+viewHolder.home_recom_photo_lin.getTag());
				String userId = List_data.getJSONObject(pos).getJSONObject("userInfo").getString("tId");
				context.startActivity(new Intent(context, User_inforActivity.class).putExtra("user_id",userId));
			}
		});
		//当关注的时候
		viewHolder.home_recom_focus_img.setTag(position);
		viewHolder.home_recom_focus_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Position comes from the music_spec tag, which this bind set to the same value as
				// the focus tag.
				int pos = Integer.parseInt(""+viewHolder.home_recom_music_spec.getTag());
				// getDate's success handler writes realFocus into the row at pos_index, so
				// pos_index must be set before the request starts. getDate keeps that row when the
				// request starts, so a later tap on another row does not change which row the
				// reply updates.
				pos_index = pos;
				SystemOtherLogUtil.setOutlog("======pos=22==="+pos);
				// Whether to unfollow or follow is chosen from realFocus as stored now. The
				// request carries the current user's tId and loginToken from shared preferences,
				// and the author's tId as friendId. The icon changes only when getDate's success
				// handler writes the new state.
				JSONObject jsonObject1 = List_data.getJSONObject(pos);
				String realFocus = jsonObject1.getString("realFocus");
				JSONObject userInfo = jsonObject1.getJSONObject("userInfo");
				Map<String,Object> map = new HashMap<>();
				map.put("userId",SharedPreferencesUtil.mSharedPreferencesUtil.getSP("tId"));
				map.put("loginToken",SharedPreferencesUtil.mSharedPreferencesUtil.getSP("loginToken"));
				map.put("friendId",userInfo.getString("tId"));
				if(realFocus.equals("true")){//取消关注
					getDate(ConfigurationUtils.user_delFriends,map,"user_delFriends");
				}else{//加关注
					getDate(ConfigurationUtils.user_addFriends,map,"user_addFriends");
				}
			}
		});
		//点赞
		viewHolder.home_recom_like_img.setTag(position);
		viewHolder.home_recom_like_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Like taps change the row before the request is sent, so the icon and count
				// update without waiting for the server.
				int pos = Integer.parseInt(""+viewHolder.home_recom_like_img.getTag());
				pos_index = pos;
				SystemOtherLogUtil.setOutlog("======pos=22==="+pos);
				JSONObject jsonObject1 = List_data.getJSONObject(pos);
				String realLike = jsonObject1.getString("realLike");
				String likeCount = jsonObject1.getString("likeCount");
				Map<String,Object> map = new HashMap<>();
				map.put("userId",SharedPreferencesUtil.mSharedPreferencesUtil.getSP("tId"));
				map.put("loginToken",SharedPreferencesUtil.mSharedPreferencesUtil.getSP("loginToken"));
				map.put("postId",jsonObject1.getString("tId"));

				// Example: a likeCount that IntegerUtil.Integer reads as 5 becomes 4 on unlike and
				// 6 on like. An unlike from 0 gives -1, which is clamped to 0. getDate does not
				// parse like replies, so this local value is what stays on screen.
				if(realLike.equals("true")){// 取消点赞
					int count = IntegerUtil.Integer(likeCount)-1;
					if (count<=0){
						count = 0;
					}
					List_data.getJSONObject(pos_index).put("likeCount",count);
					List_data.getJSONObject(pos_index).put("realLike","false");//修改实时的点赞状态
					// Message 0 redraws the row that pos_index holds when the handler runs, using
					// the payload bind.
					handler.sendEmptyMessage(0);
					getDate(ConfigurationUtils.post_delLikePostms,map,"user_dellike");
				}else{// 点赞
					int count = IntegerUtil.Integer(likeCount);
					List_data.getJSONObject(pos_index).put("likeCount",count+1);
					List_data.getJSONObject(pos_index).put("realLike","true");//修改实时的点赞状态
					handler.sendEmptyMessage(0);
					getDate(ConfigurationUtils.post_likePostms,map,"user_addlike");
				}
			}
		});
		//评论
		viewHolder.home_recom_commen_img.setTag(position);
		viewHolder.home_recom_commen_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Position comes from the like button's tag, which this bind set to the same
				// position.
				int pos = Integer.parseInt(""+viewHolder.home_recom_like_img.getTag());
				pos_index = pos;
				JSONObject jaon = List_data.getJSONObject(pos);
				String postId = jaon.getString("tId");
				String userId = jaon.getJSONObject("userInfo").getString("tId");
				// onSetNum adds num to the commentCount of the row object fetched at click time;
				// for example, 3 with a num of 1 stores 4. Message 0 then redraws pos_index, which
				// names this row unless another tap has changed it since.
				new Comment_Dialog(context, postId,userId, new Comment_Dialog.OnCloseListener() {

					@Override
					public void onSetNum(int num) {
						int count = IntegerUtil.Integer(jaon.getString("commentCount"));
						List_data.getJSONObject(pos).put("commentCount",count+num);
						handler.sendEmptyMessage(0);
					}
				}).show();
			}
		});
		//分享
		viewHolder.home_recom_share_img.setTag(position);
		viewHolder.home_recom_share_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds the share dialog from the row as it is at click time, passing an empty
				// string for one of its arguments.
				int pos = Integer.parseInt(""+viewHolder.home_recom_share_img.getTag());
				JSONObject jsonObject = List_data.getJSONObject(pos);
				JSONObject userInfo = jsonObject.getJSONObject("userInfo");
				String user_nikeName = userInfo.getString("nikeName");
				String user_Id = userInfo.getString("tId");
				String post_Id = jsonObject.getString("tId");
				String title = jsonObject.getString("title");
				String content = jsonObject.getString("content");
				String videoUrl = jsonObject.getString("video");
				new Home_share_Dialog(context,post_Id,title,user_nikeName,content,videoUrl,"",user_Id).show();
			}
		});
		//下载
		viewHolder.home_recom_down_img.setTag(position);
		viewHolder.home_recom_down_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = Integer.parseInt(""+viewHolder.home_recom_down_img.getTag());
				// When IsnullUtilst.getnull yields a non-empty parameterId, a confirm dialog is
				// shown, and its ondown starts SaveParamActivity with that id and type "down".
				// Otherwise an errordata toast is shown.
				String parameterId = List_data.getJSONObject(pos).getString("parameterId");
				if(!IsnullUtilst.getnull(parameterId).equals("")){
					new Down_videoparamDialog(context, parameterId,"", new Down_videoparamDialog.OnCloseListener() {
						@Override
						public void ondown() {
							context.startActivity(new Intent(context, SaveParamActivity.class).putExtra("parameterId",parameterId).putExtra("type","down"));
						}
					}).show();
				}else{
					ToastUtils.showSHORT(context,context.getResources().getString(R.string.errordata));
				}
			}
		});

		// An empty listener still makes the layout clickable, so taps on it are handled here and
		// do nothing.
		viewHolder.home_recom_lin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

	}

	/**
	 * Counts the static List_data, so it reflects whichever array the most recent constructor
	 * stored.
	 */
	@Override
	public int getItemCount() {
		return List_data.size();
	}



	/**
	 * Looks every child view up once per inflated layout, so binds reuse the references instead of
	 * searching the view tree again.
	 */
	static class ViewHolder extends  RecyclerView.ViewHolder{
		MyVideoPlayer home_recom_video;

		ImageView home_recom_video_thumb,home_recom_video_play,home_recom_tan;
		BarrageView home_recom_tan_text;
		LinearLayout barrage_lin;

		TextView home_recom_music_name,home_recom_music_type,home_recom_music_spec;//歌曲名称分类
		TextView home_recom_name;
		TextView home_recom_content;
		TextView home_recom_worknum;
		LinearLayout home_recom_lin;

		RelativeLayout home_recom_photo_lin;//头像
		RoundedImageView home_recom_photo;//头像
		ImageView home_recom_focus_img;//关注
		ImageView home_recom_like_img;//点赞
		TextView home_recom_like_text;//点赞
		ImageView home_recom_commen_img;//评论
		TextView home_recom_commen_text;//评论
		ImageView home_recom_share_img;//分享
		TextView home_recom_share_text;//分享
		ImageView home_recom_down_img;//下载
		TextView home_recom_down_text;//下载

		public ViewHolder(View view) {
			super(view);
			home_recom_video = (MyVideoPlayer) view.findViewById(R.id.home_recom_video);
			home_recom_video_thumb = (ImageView) view.findViewById(R.id.home_recom_video_thumb);
			home_recom_video_play = (ImageView) view.findViewById(R.id.home_recom_video_play);

			home_recom_tan = (ImageView) view.findViewById(R.id.home_recom_tan);
			home_recom_tan_text = (BarrageView) view.findViewById(R.id.home_recom_tan_text);
			barrage_lin = (LinearLayout) view.findViewById(R.id.barrage_lin);

			home_recom_music_name = (TextView) view.findViewById(R.id.home_recom_music_name);//歌曲名称分类
			home_recom_music_type = (TextView) view.findViewById(R.id.home_recom_music_type);//歌曲名称分类
			home_recom_music_spec = (TextView) view.findViewById(R.id.home_recom_music_spec);//歌曲名称分类
			home_recom_name = (TextView) view.findViewById(R.id.home_recom_name);
			home_recom_content = (TextView) view.findViewById(R.id.home_recom_content);
			home_recom_worknum = (TextView) view.findViewById(R.id.home_recom_worknum);
			home_recom_lin = (LinearLayout) view.findViewById(R.id.home_recom_lin);


			home_recom_photo_lin = (RelativeLayout) view.findViewById(R.id.home_recom_photo_lin);//头像
			home_recom_photo = (RoundedImageView) view.findViewById(R.id.home_recom_photo);//头像
			home_recom_focus_img = (ImageView) view.findViewById(R.id.home_recom_focus_img);
			home_recom_like_img = (ImageView) view.findViewById(R.id.home_recom_like_img);//点赞
			home_recom_like_text = (TextView) view.findViewById(R.id.home_recom_like_text);
			home_recom_commen_img = (ImageView) view.findViewById(R.id.home_recom_commen_img);//评论
			home_recom_commen_text = (TextView) view.findViewById(R.id.home_recom_commen_text);
			home_recom_share_img = (ImageView) view.findViewById(R.id.home_recom_share_img);//分享
			home_recom_share_text = (TextView) view.findViewById(R.id.home_recom_share_text);
			home_recom_down_img = (ImageView) view.findViewById(R.id.home_recom_down_img);//下载
			home_recom_down_text = (TextView) view.findViewById(R.id.home_recom_down_text);

		}
	}

	/**
	 * The row that handler message 0 redraws and that getDate captures when a request starts; the
	 * follow, like and comment taps set it.
	 */
	int pos_index = 0;

	/**
	 * Created with the no-argument constructor, so messages run on the looper of the thread that
	 * built the adapter. notifyItemChanged therefore happens there, whichever thread sends the
	 * message. Message 0 targets pos_index, and message 1 targets the row passed in arg1.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					notifyItemChanged(pos_index,"notify");
					break;
				case 1:
					notifyItemChanged(msg.arg1,"notify");
					break;
				default:
					break;
			}
		}
	};

	static int tan_index;
	static String tan_postId = "";
	/**
	 * Starts false, so attach events tear items down until the first request begins.
	 */
	boolean is_notify = false;
	/**
	 * type selects how the reply is handled. Only follow and unfollow replies are parsed, and when
	 * code is "0" the row that pos_index held when the request started is updated and redrawn. Any
	 * other code shows the server's clientMsg and statusMsg.
	 */
	public void getDate(String url, Map<String, Object> map, final String type){
		is_notify = true;
		final int index = pos_index;
		OkhttpUtils.getInstance(context).Post(url, map, new HttpCallBack<String>() {
			@Override
			public void onSuccess(Object call, String response) {
				SystemOtherLogUtil.setOutlog("========response====="+response);
				SystemOtherLogUtil.setOutlog("========response===type=="+type);
				// Cleared before the type is checked, so every successful reply ends the pending
				// state, including like replies that are not parsed.
				is_notify = false;
				if(type.equals("user_delFriends")){
					JSONObject jsonObject = JSONObject.parseObject(response);
					String code = jsonObject.getString("code");
					if(code.equals("0")){
						// Writes into the row captured when the request started and redraws it
						// with message 1, whose arg1 carries that row, so the redraw does not
						// depend on pos_index.
						List_data.getJSONObject(index).put("realFocus","false");
						handler.obtainMessage(1, index, 0).sendToTarget();
					}else{
						// Any code other than "0" shows the server's clientMsg and statusMsg in a
						// long toast, and the row is left unchanged.
						ToastUtils.showLONG(context,jsonObject.getString("clientMsg"),jsonObject.getString("statusMsg"));
					}
				}else if(type.equals("user_addFriends")){
					JSONObject jsonObject = JSONObject.parseObject(response);
					String code = jsonObject.getString("code");
					if(code.equals("0")){
						List_data.getJSONObject(index).put("realFocus","true");
						handler.obtainMessage(1, index, 0).sendToTarget();
					}else{
						ToastUtils.showLONG(context,jsonObject.getString("clientMsg"),jsonObject.getString("statusMsg"));
					}
				}else if(type.equals("user_addlike") || type.equals("user_dellike")){

				}else if(type.equals("")){

				}
			}
			@Override
			public void onFail(Object call, String msg) {
				SystemOtherLogUtil.setOutlog("========msg====="+msg);
				is_notify = false;
			}
		});
	}
	static ViewHolder viewHolders;
	static Handler handler_static;
}
