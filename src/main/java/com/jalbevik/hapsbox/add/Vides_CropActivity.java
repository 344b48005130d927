/*
 * Lets the user pick a time range of the video passed in the "url" extra, then sends either a
 * trimmed copy or the original file to ImgVides_ReleaseActivity. onCreate loads the video into the
 * view and starts a worker thread that reads the duration and the thumbnails. That thread posts
 * its results back to the main-thread handler by message code. Message 2 builds the range seek
 * bar, whose listener updates mLeftProgressPos and mRightProgressPos and seeks the video. Play
 * starts a ValueAnimator that slides the position icon across the strip, while a self-reposting
 * runnable polls playback and stops it at the right cursor.
 */
package com.jalbevik.hapsbox.add;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.add.cropvodes.VideoTrimListener;
import com.jalbevik.hapsbox.add.cropvodes.VideoTrimmerUtil;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;
import com.jalbevik.hapsbox.utils.ToastUtils;
import com.jalbevik.hapsbox.view.HorizontalListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频裁剪
 */
public class Vides_CropActivity extends AppCompatActivity implements View.OnClickListener{
	RelativeLayout video_crop_rela;
	ZVideoView video_crop_vi;
	ImageView video_crop_play,video_crop_positionIcon;
	ImageView video_crop_back;
	TextView video_crop_next,video_crop_inter;
	HorizontalListView video_crop_listv;
	Addlist_BaseAdapter adapter;
	/**
	 * Copy of the instance handler, set in onCreate so that the static setfinish can reach the
	 * most recently created screen; it is null until the first onCreate.
	 */
	static Handler handler_static;
	LinearLayout video_crop_lin;
	RangeSeekBarView mRangeSeekBarView;
	private float mAverageMsPx;//每毫米的时间长度
	private float averagePxMs;//每毫秒所占用的px
	LinearLayout video_crop_seekBarLayout;
	/**
	 * Pixel width of the thumbnail strip that the selected time range is mapped onto in
	 * playingAnimation.
	 */
	private int mMaxWidth = VideoTrimmerUtil.VIDEO_FRAMES_WIDTH;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_vides_crop);
	handler_static=handler;
	video_crop_rela=(RelativeLayout) findViewById(R.id.video_crop_rela);
	video_crop_vi=(ZVideoView) findViewById(R.id.video_crop_vi);
	video_crop_play=(ImageView) findViewById(R.id.video_crop_play);
	video_crop_back=(ImageView) findViewById(R.id.video_crop_back);
	video_crop_next=(TextView) findViewById(R.id.video_crop_next);
	video_crop_inter=(TextView) findViewById(R.id.video_crop_inter);
	video_crop_listv=(HorizontalListView) findViewById(R.id.video_crop_listv);
	video_crop_positionIcon=(ImageView) findViewById(R.id.video_crop_positionIcon);
	video_crop_seekBarLayout=(LinearLayout) findViewById(R.id.video_crop_seekBarLayout);
	video_crop_lin=(LinearLayout) findViewById(R.id.video_crop_lin);
	video_crop_back.setOnClickListener(this);
	video_crop_play.setOnClickListener(this);
	video_crop_next.setOnClickListener(this);
	// The video location must arrive as the "url" extra; it is parsed here and used again by the
	// thumbnail thread and by the trimmer.
	mp4_url =getIntent().getStringExtra("url");
	SystemOtherLogUtil.setOutlog("===mp4_url====="+mp4_url);
	video_crop_vi.setVideoURI(Uri.parse(mp4_url));
	video_crop_vi.requestFocus();
	video_crop_vi.seekTo(1);
	video_crop_vi.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
        public void onPrepared(MediaPlayer mp) {
            //获得mediaPlayer对像，可进行视频加载后的第一帧视频预览 
        	mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT); 
            ViewGroup.LayoutParams lp = video_crop_vi.getLayoutParams();
            int videoWidth = mp.getVideoWidth();
            int videoHeight = mp .getVideoHeight();
            float videoWidth1 = videoWidth;
            float videoHeight1 = videoHeight;
            int width = video_crop_rela.getWidth();
            int height = video_crop_rela.getHeight();
			// A portrait video fills the whole container and relies on scale-to-fit; a landscape
			// one keeps full width and takes its height from the aspect ratio, e.g. 1920x1080 in a
			// 1080 px wide container gets 1080 * 1080/1920 = 607 px.
			if (videoHeight > videoWidth) {
				lp.width = width;
				lp.height = height;
			} else {
				lp.width = width;
				lp.height = (int) ((float) lp.width * (videoHeight1 / videoWidth1));
			}
			video_crop_vi.setLayoutParams(lp);

        }
    });
	//播放监听
	video_crop_vi.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
                playVideoOrPause();//视频的播放与暂停
        }
});
	// Reading metadata and decoding frames block, so they run off the main thread, and their
	// results reach the views only through handler messages.
	new Thread(new Runnable() {
		@Override
		public void run() {
			getvide_Bitmap(mp4_url);
		}
	}).start();
	
	video_crop_listv.setOnTouchListener(new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

				break;
			case MotionEvent.ACTION_MOVE:

				break;
			}
			SystemOtherLogUtil.setOutlog("-====Touc======"+event.getY());
			// Returning false leaves the event unconsumed, so the list still scrolls normally;
			// this listener only logs.
			return false;
		}
	});
	
}
@Override
public void onClick(View view) {
	switch (view.getId()) {
	case R.id.video_crop_back:
		Vides_CropActivity.this.finish();
		break;
	case R.id.video_crop_play:
		 playVideoOrPause();//视频的播放与暂停
		break;
	case R.id.video_crop_next://提交
		video_crop_vi.pause();//防止出现截取时视频还在播放
		// isSeeking becomes true only after a cursor has been dragged (ACTION_MOVE), so an
		// untouched range sends the original file on without trimming.
		if(isSeeking){//截取的方式
			String out_url=AddFragment.getSDPath(this)+"/"+AddFragment.getVideoName();//生成新的URL
			SystemOtherLogUtil.setOutlog("=====mp4_url========"+mp4_url);
			SystemOtherLogUtil.setOutlog("======out_url======="+out_url);
			// Cuts the range between the two cursor times, in milliseconds, into a new file named
			// through AddFragment; the release screen opens only from onFinishTrim, with the path
			// it reports.
			VideoTrimmerUtil.trim(this,mp4_url,out_url,mLeftProgressPos,mRightProgressPos,
					new VideoTrimListener() {
				@Override
				public void onStartTrim() {
					SystemOtherLogUtil.setOutlog("===\u6b63\u5728\u88c1\u526a======");
				}

				@Override
				public void onFinishTrim(String url) {
					SystemOtherLogUtil.setOutlog("===\u88c1\u526a\u5b8c\u6210======"+url);
					startActivity(new Intent(Vides_CropActivity.this,ImgVides_ReleaseActivity.class).putExtra("url", url));
				}

				@Override
				public void onCancel() {
					SystemOtherLogUtil.setOutlog("===\u53d6\u6d88\u64cd\u4f5c======");
				}
			});
		}else{//不截取的方式
			startActivity(new Intent(Vides_CropActivity.this,ImgVides_ReleaseActivity.class).putExtra("url", mp4_url));
		}
		break;

	default:
		break;
	}
}
//设置finish（）；
public static void setfinish(){
	if(handler_static!=null){
		handler_static.sendEmptyMessage(3);
	}
}
String mp4_url="";//视频的URL地址
private int mThumbsTotalCount;//总的图片数量
List<Map<String, Object>> list_vide_bitmap=new ArrayList<Map<String, Object>>();
/**
 * Main-thread dispatcher for the worker's results: 0 new thumbnails, 1 thumbnails done, 2 duration
 * known, 3 close, 4 video too short for thumbnails.
 */
Handler handler = new Handler() {
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			@SuppressWarnings("unchecked")
			List<Map<String, Object>> frames = (List<Map<String, Object>>) msg.obj;
			// Each message carries a full snapshot of the thumbnails made so far, so a fresh
			// adapter over that snapshot replaces the previous one.
			list_vide_bitmap.addAll(frames);
			adapter = new Addlist_BaseAdapter(Vides_CropActivity.this, "activity_vides_crop", frames);// 将数据和模板相结合
			video_crop_listv.setAdapter(adapter);// 将适配器添加到ListView上
			break;
		case 1:
			video_crop_next.setBackgroundResource(R.drawable.view_radius_e86a_50);
			video_crop_inter.setText("");
			ToastUtils.showLONG(Vides_CropActivity.this, getResources().getString(R.string.has_inter_sc));
			break;
		case 2:
			// The right cursor starts at the full duration, so the initial range covers the whole
			// video.
			mRightProgressPos=durations;
			SystemOtherLogUtil.setOutlog("======mLeftProgressPos====="+mLeftProgressPos);
			SystemOtherLogUtil.setOutlog("======mRightProgressPos====="+mRightProgressPos);
			mRangeSeekBarView = new RangeSeekBarView(Vides_CropActivity.this,mLeftProgressPos,mRightProgressPos);
			//没移动之前设置左右的位置
			mRangeSeekBarView.setSelectedMinValue(mLeftProgressPos);
			mRangeSeekBarView.setSelectedMaxValue(mRightProgressPos);
			mRangeSeekBarView.setStartEndTime(mLeftProgressPos, mRightProgressPos);
			// The two cursors cannot come closer than 5000 ms, the same 5 second limit below which
			// no thumbnails are made.
			mRangeSeekBarView.setMinShootTime(5000L);//设置最小时间差
			mRangeSeekBarView.setNotifyWhileDragging(true);
			mRangeSeekBarView.setOnRangeSeekBarChangeListener(mOnRangeSeekBarChangeListener);//添加拖动的监听
			video_crop_seekBarLayout.addView(mRangeSeekBarView);
			break;
		case 3:
			Vides_CropActivity.this.finish();
			break;
		case 4:
			// For videos of 5 seconds or less the trimming area is hidden, and Next gets the same
			// background it receives once the thumbnails finish.
			video_crop_lin.setVisibility(View.GONE);
			video_crop_next.setBackgroundResource(R.drawable.view_radius_e86a_50);
			break;

		default:
			break;
		}
	};
};
private long scrollPos = 0;
private long mRedProgressBarPos = 0;//红色进度条的当前播放的进度
boolean isSeeking=false;//判断是否在拖动状态
private Handler mAnimationHandler = new Handler();
long mLeftProgressPos = 0;//左侧游标所在位置
long mRightProgressPos = 0;//右侧游标所在位置

/**
 * @Description : 拖动条上的效果拖动改变
 */
private final RangeSeekBarView.OnRangeSeekBarChangeListener mOnRangeSeekBarChangeListener = new RangeSeekBarView.OnRangeSeekBarChangeListener() {
    @Override
    public void onRangeSeekBarValuesChanged(RangeSeekBarView bar, long minValue, long maxValue, int action, boolean isMin, RangeSeekBarView.Thumb pressedThumb) {
    	SystemOtherLogUtil.setOutlog("-----\u9009\u62e9\u65f6\u95f4\uff1a\u5c0f----->>>>>>"+minValue);
    	SystemOtherLogUtil.setOutlog("-----\u9009\u62e9\u65f6\u95f4\uff1a\u5927----->>>>>>"+maxValue);
    	// Bar values are offsets from scrollPos, and adding it gives absolute video times; e.g.
    	// with scrollPos 0 a thumb at 3000 means 3000 ms. The playback position also resets to the
    	// range start.
    	mLeftProgressPos = (long) (minValue + scrollPos);
        mRedProgressBarPos = mLeftProgressPos;
        mRightProgressPos = (long) (maxValue + scrollPos);
        SystemOtherLogUtil.setOutlog("-----mLeftProgressPos----->>>>>>"+mLeftProgressPos);
        SystemOtherLogUtil.setOutlog("-----mRightProgressPos----->>>>>>"+mRightProgressPos);
        switch (action) {
        case MotionEvent.ACTION_DOWN:
        	break;
        case MotionEvent.ACTION_MOVE:
        	isSeeking = true;
        	// While dragging, the video follows whichever thumb is held so that frame is shown; on
        	// release it returns to the range start.
        	seekTo((int) (pressedThumb == RangeSeekBarView.Thumb.MIN ? mLeftProgressPos : mRightProgressPos));
        	break;
        case MotionEvent.ACTION_UP:
        	seekTo((int) mLeftProgressPos);
        	break;
        default:
        	break;
        }
        mRangeSeekBarView.setStartEndTime(mLeftProgressPos, mRightProgressPos);
    }
};
/**
 * 
  * @Description 左右拖动后视频播放
  * @param time
 */
private void seekTo(long time){
	video_crop_vi.seekTo((int) time);
	SystemOtherLogUtil.setOutlog("\u89c6\u9891\u64ad\u653e\u8fdb\u5ea6 = "+time);
}

private void playVideoOrPause() {
	// The current position is captured before toggling so that the position animation resumes from
	// where playback really is.
	mRedProgressBarPos = video_crop_vi.getCurrentPosition();
	if (video_crop_vi.isPlaying()) {
		SystemOtherLogUtil.setOutlog("=======\u6682\u505c\u64ad\u653e======");
		video_crop_vi.pause();
		pauseRedProgressAnimation();
	} else {
		SystemOtherLogUtil.setOutlog("=======\u5f00\u59cb\u64ad\u653e======");
		video_crop_vi.start();
		playingRedProgressAnimation();
	}
	// The icon follows the view's state after the call rather than the branch taken.
	setPlayPauseViewIcon(video_crop_vi.isPlaying());
}

private void setPlayPauseViewIcon(boolean isPlaying) {
	if (isPlaying) {
		video_crop_play.setVisibility(View.GONE);
	} else {
		video_crop_play.setVisibility(View.VISIBLE);
	}
}
/**
 * @Description : 暂停滚动窗口
 */
private void pauseRedProgressAnimation() {
	video_crop_positionIcon.clearAnimation();
	// The polling runnable is removed only together with a running animator.
	if (mRedProgressAnimator != null && mRedProgressAnimator.isRunning()) {
		mAnimationHandler.removeCallbacks(mAnimationRunnable);
		mRedProgressAnimator.cancel();
	}
}

/**
 * @Description :播放滚动窗口
 */
private void playingRedProgressAnimation() {
	// Cancels any running animator and polling loop before starting new ones.
	pauseRedProgressAnimation();
	playingAnimation();
	mAnimationHandler.post(mAnimationRunnable);
}

private ValueAnimator mRedProgressAnimator ;
private void playingAnimation() {
	// Pixels per millisecond, found by dividing the strip width by the length of the selected
	// range.
	averagePxMs = (mMaxWidth * 1.0f / (mRightProgressPos - mLeftProgressPos));
	final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) video_crop_positionIcon.getLayoutParams();
	// Animates the left margin from the current position to the right cursor over exactly the
	// remaining milliseconds, so the icon moves at playback speed. E.g. with a 1000 px strip and a
	// range of 0 to 10000 ms (0.1 px/ms), starting at 4000 ms moves the icon from padding+400 to
	// padding+1000 px over 6000 ms.
	mRedProgressAnimator = ValueAnimator.ofInt((int) (VideoTrimmerUtil.RECYCLER_VIEW_PADDING + (mRedProgressBarPos - scrollPos) * averagePxMs), 
			(int) (VideoTrimmerUtil.RECYCLER_VIEW_PADDING + (mRightProgressPos - scrollPos) * averagePxMs))
			.setDuration((mRightProgressPos - scrollPos) - (mRedProgressBarPos - scrollPos));
	mRedProgressAnimator.setInterpolator(new LinearInterpolator());
	mRedProgressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
		@Override
		public void onAnimationUpdate(ValueAnimator valueAnimator) {
			params.leftMargin = (int) valueAnimator.getAnimatedValue();
			video_crop_positionIcon.setLayoutParams(params);
			SystemOtherLogUtil.setOutlog("----onAnimationUpdate--->>>>>>>" + mRedProgressBarPos);
		}
	});
	mRedProgressAnimator.start();
}
/**
 * Posts itself again with no delay until playback passes the right cursor, so the polling runs on
 * the main thread.
 */
private Runnable mAnimationRunnable = new Runnable() {
	@Override
	public void run() {
		updateVideoProgress();
	}
};
/**
 * @Description : 视频播放进度修改
 */
private void updateVideoProgress() {
	long currentPosition = video_crop_vi.getCurrentPosition();
	// On reaching the right cursor, the stored position rewinds to the left cursor so the next
	// play starts at the range start.
	if (currentPosition >= mRightProgressPos) {
		mRedProgressBarPos = mLeftProgressPos;
		pauseRedProgressAnimation();
		onVideoPause();
	} else {
		mAnimationHandler.post(mAnimationRunnable);
	}
}
public void onVideoPause() {
	// Does nothing if the video is already paused; otherwise it seeks back to the left cursor,
	// pauses, shows the play icon and hides the position icon.
	if (video_crop_vi.isPlaying()) {
		seekTo(mLeftProgressPos);//视频停止位置跳转到左侧游标位置
		video_crop_vi.pause();
		setPlayPauseViewIcon(false);
		video_crop_positionIcon.setVisibility(View.GONE);
	}
}
/**
 * Video length in ms, written by the worker thread before it sends message 2 so the handler can
 * read it there.
 */
int durations=0;
/*
 * 视频的缩略图列表
 */
List<Map<String, Object>> thumbnailList = new ArrayList<>();
public void getvide_Bitmap(String path){
	SystemOtherLogUtil.setOutlog("-============\u6bcf\u5e27\u56fe\u7247================");
	thumbnailList = new ArrayList<>();
	MediaMetadataRetriever mmr = new MediaMetadataRetriever();
	mmr.setDataSource(this, Uri.parse(path));
	String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
	SystemOtherLogUtil.setOutlog("============\u65f6\u957f\uff08\u6beb\u79d2\uff09/1000======"+durationStr);
	// METADATA_KEY_DURATION is given in milliseconds, the same unit the cursors and seekTo use.
	int duration = Integer.parseInt(durationStr);
	durations=duration;
	handler.sendEmptyMessage(2);
	if(duration<=5000L){//不超过5秒时不生成缩略图
		handler.sendEmptyMessage(4);
	}else{
		int dur ;
		// Videos up to 15 s get about 15 evenly spaced frames, e.g. 12000 ms gives one every 800
		// ms at 0, 800 … 11200. Longer videos take one per second, e.g. 40000 ms gives 40.
		if(duration<=15000){
			dur = duration / 15;
		}else{
			dur=1000;
		}
		SystemOtherLogUtil.setOutlog("==dur==="+dur);
		for(int i=0; i<duration; i+=dur){
			float costTime = 0.0f;
			long time = System.nanoTime();
			SystemOtherLogUtil.setOutlog("getFrameAtTime time = " + i);
			// 若获取原始帧图片
			Bitmap bitmap = mmr.getFrameAtTime(i*1000);
			// getFrameAtTime takes microseconds, hence i*1000 above; a time with no decodable
			// frame is skipped.
			if(bitmap==null){
				continue;
			}
			// 缩小为原图宽高的1/8
			Bitmap retBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth()/8, bitmap.getHeight()/8, false);
			// The full-size frame is recycled right after scaling because only the 1/8 copy is
			// kept; integer division turns 1920x1080 into 240x135.
			if(bitmap!=null){
				bitmap.recycle();
				bitmap = null;
			}
			costTime = ((System.nanoTime() - time) * 1f)/1000000;
			SystemOtherLogUtil.setOutlog("cost time in millis = " + costTime);
			Map<String, Object> map = new HashMap<String, Object>();
            map.put("bitmap", retBitmap);
			thumbnailList.add(map);
			// A copy is sent so the main thread never reads the list while this thread keeps
			// appending to it.
			handler.obtainMessage(0, new ArrayList<Map<String, Object>>(thumbnailList)).sendToTarget();
		}
		// Sent once after the loop to tell the screen that all thumbnails are ready.
		handler.sendEmptyMessage(1);
		SystemOtherLogUtil.setOutlog("====thumbnailList.size===="+thumbnailList.size());
		try { mmr.release(); } catch (Exception e) { e.printStackTrace(); }
	}
}
@Override
protected void onDestroy() {
	super.onDestroy();
	SystemOtherLogUtil.setOutlog("======onDestroy========");
	// Stops the polling loop and the animator so that neither touches this screen's views after it
	// is destroyed.
	mAnimationHandler.removeCallbacks(mAnimationRunnable);
	if (mRedProgressAnimator != null) {
		mRedProgressAnimator.cancel();
	}
	video_crop_vi.pause();
}
}
