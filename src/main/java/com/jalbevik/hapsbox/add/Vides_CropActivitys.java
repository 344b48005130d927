/*
 * Lets the user pick a time range of a video, then either trims it to that range or passes the
 * untouched file on to the release screen. The video URI comes from the intent. Once the player is
 * prepared, videoPrepared sizes the view, reads the duration, builds the range seek bar and
 * thumbnail strip, and starts background thumbnail extraction. Positions are kept in absolute
 * milliseconds: the seek bar reports times relative to its visible window, and scrollPos, taken
 * from strip scrolling, is added to them. Playback stays inside the range through a self-reposting
 * runnable, while a ValueAnimator slides the red position icon.
 */
package com.jalbevik.hapsbox.add;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.add.cropvodes.SpacesItemDecoration2;
import com.jalbevik.hapsbox.add.cropvodes.VideoTrimListener;
import com.jalbevik.hapsbox.add.cropvodes.VideoTrimmerAdapter;
import com.jalbevik.hapsbox.add.cropvodes.VideoTrimmerUtil;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;
import com.jalbevik.hapsbox.utils.ToastUtils;

import iknow.android.utils.callback.SingleCallback;
import iknow.android.utils.thread.UiThreadExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Vides_CropActivitys extends AppCompatActivity implements View.OnClickListener {
    RelativeLayout video_crop_rela;
    ZVideoView video_crop_vi;
    ImageView video_crop_play, video_crop_back;
    TextView video_crop_next, video_crop_inter;
    RecyclerView video_crop_listv;
    LinearLayout video_crop_seekBarLayout, video_crop_lin,video_crop_inter_lin;
    ImageView video_crop_positionIcon;
    List<Map<String, Object>> list_vide_bitmap = new ArrayList<>();
    /**
     * Start and end of the selection as absolute milliseconds into the video, i.e. seek bar value
     * plus scrollPos.
     */
    long mLeftProgressPos = 0L;
    long mRightProgressPos = 0L;
    /**
     * Milliseconds of video hidden to the left of the thumbnail strip's viewport; zero while the
     * strip is unscrolled.
     */
    private long scrollPos = 0L;
    /**
     * Absolute time where the red position icon starts its next animation; reset to the left edge
     * whenever the range or scroll changes.
     */
    private long mRedProgressBarPos = 0L;

    String mp4_url = "";
    /**
     * Holds the handler of the most recently created instance, so setfinish can reach it without a
     * reference to the activity.
     */
    static Handler handler_static;
    RangeSeekBarView mRangeSeekBarView;


    //区域宽度、60秒、10个选择
    private int mMaxWidth = VideoTrimmerUtil.VIDEO_FRAMES_WIDTH;
    /**
     * Decides on "next" whether a trim runs; seekTo sets it, so any seek made through this
     * activity marks the video for trimming.
     */
    boolean isSeeking = false;
    private Handler mAnimationHandler = new Handler();
    ValueAnimator mRedProgressAnimator;
    VideoTrimmerAdapter mVideoThumbAdapter;

    int dur = 0;
    boolean is_show = true;
    String type = "";
    boolean cuting = false;
    Map<String, Bitmap> fuhframe = new HashMap<>();
    /**
     * Main-thread messages: 0 appends the bitmap stored under "bitmaips", 1 marks thumbnail
     * extraction finished, 2 builds a seek bar spanning the whole duration, 3 closes the activity,
     * 4 hides video_crop_lin and restyles the next button.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    mVideoThumbAdapter.addBitmaps(fuhframe.get("bitmaips"));
                    break;
                case 1:
                    video_crop_next.setBackgroundResource(R.drawable.view_radius_e86a_50);
                    video_crop_inter.setText("");
                    video_crop_inter_lin.setVisibility(View.INVISIBLE);
                    // is_show is cleared when the user leaves or the activity is destroyed, so a
                    // late message 1 shows no toast.
                    if (is_show) {
                        ToastUtils.showLONG(Vides_CropActivitys.this,getResources().getString(R.string.has_inter_sc));
                    }

                    break;
                case 2:
                    SystemOtherLogUtil.setOutlog("======mThumbsTotalCount=====" + mThumbsTotalCount);
                    video_crop_listv.addItemDecoration(new SpacesItemDecoration2(VideoTrimmerUtil.RECYCLER_VIEW_PADDING, mThumbsTotalCount));
                    video_crop_vi.getLayoutParams();
                    // Unlike initRangeSeekBarView, this path sets no 60-second cap and does not
                    // check whether a seek bar already exists.
                    mRightProgressPos = durations;
                    SystemOtherLogUtil.setOutlog("======mLeftProgressPos=====" + mLeftProgressPos);
                    SystemOtherLogUtil.setOutlog("======mRightProgressPos=====" + mRightProgressPos);
                    mRangeSeekBarView = new RangeSeekBarView(Vides_CropActivitys.this, mLeftProgressPos, mRightProgressPos);
                    mRangeSeekBarView.setSelectedMinValue(mLeftProgressPos);
                    mRangeSeekBarView.setSelectedMaxValue(mRightProgressPos);
                    mRangeSeekBarView.setStartEndTime(mLeftProgressPos, mRightProgressPos);
                    mRangeSeekBarView.setMinShootTime(5000L);
                    mRangeSeekBarView.setNotifyWhileDragging(true);
                    mRangeSeekBarView.setOnRangeSeekBarChangeListener(mOnRangeSeekBarChangeListener);
                    video_crop_seekBarLayout.addView(mRangeSeekBarView);
                    break;
                case 3:
                    finish();
                    break;
                case 4:
                    video_crop_lin.setVisibility(View.GONE);
                    video_crop_next.setBackgroundResource(R.drawable.view_radius_e86a_50);
                    break;

            }
        }
    };
    /**
     * Converts the bar's window-relative values to absolute times. For example, a bar minimum of
     * 2000 ms with scrollPos 30000 gives a left edge of 32000 ms. The red icon is always sent back
     * to the left edge.
     */
    private final RangeSeekBarView.OnRangeSeekBarChangeListener mOnRangeSeekBarChangeListener = new RangeSeekBarView.OnRangeSeekBarChangeListener() {
        @Override
        public void onRangeSeekBarValuesChanged(RangeSeekBarView bar, long minValue, long maxValue, int action, boolean isMin, RangeSeekBarView.Thumb pressedThumb) {
            SystemOtherLogUtil.setOutlog("-----选择时间：小----->>>>>>" + minValue);
            SystemOtherLogUtil.setOutlog("-----选择时间：大----->>>>>>" + maxValue);
            mLeftProgressPos = minValue + scrollPos;
            mRedProgressBarPos = mLeftProgressPos;
            mRightProgressPos = maxValue + scrollPos;
            SystemOtherLogUtil.setOutlog("-----mLeftProgressPos----->>>>>>" + mLeftProgressPos);
            SystemOtherLogUtil.setOutlog("-----mRightProgressPos----->>>>>>" + mRightProgressPos);
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Only a press clears the flag; the seekTo calls on move and release set it
                    // back to true.
                    isSeeking = false;
                    break;
                case MotionEvent.ACTION_UP:
                    isSeeking = false;
                    seekTo((int) mLeftProgressPos);
                    break;
                case MotionEvent.ACTION_MOVE:
                    isSeeking = true;
                    seekTo((int) mLeftProgressPos);
                    break;
                default:
                    break;
            }
            mRangeSeekBarView.setStartEndTime(mLeftProgressPos, mRightProgressPos);
        }
    };
    /**
     * Lets other screens close this activity; it does nothing until an instance has run onCreate.
     */
    public static void setfinish() {
        if (handler_static != null) {
            handler_static.sendEmptyMessage(3);
        }
    }

    private void seekTo(long msec) {
        // The cast to int limits seeks to about 24 days of milliseconds, which is far above any
        // real clip.
        video_crop_vi.seekTo((int) msec);
        SystemOtherLogUtil.setOutlog("视频播放进度 = " + msec);
        isSeeking = true;
    }

    /**
     * The icon's start is captured before toggling, so resumed playback animates from the current
     * frame. The play icon then follows the player's real state after the toggle.
     */
    private void playVideoOrPause() {
        mRedProgressBarPos = video_crop_vi.getCurrentPosition();
        if (video_crop_vi.isPlaying()) {
            SystemOtherLogUtil.setOutlog("=======暂停播放======");
            video_crop_vi.pause();
            pauseRedProgressAnimation();
        } else {
            SystemOtherLogUtil.setOutlog("=======开始播放======");
            video_crop_vi.start();
            playingRedProgressAnimation();
        }
        setPlayPauseViewIcon(video_crop_vi.isPlaying());
    }

    private void setPlayPauseViewIcon(boolean isPlaying) {
        if (isPlaying) {
            video_crop_play.setVisibility(View.GONE);
        } else {
            video_crop_play.setVisibility(View.VISIBLE);
        }
    }

    private void playingRedProgressAnimation() {
        // Cancelling first keeps two animators or two polling loops from running at once.
        pauseRedProgressAnimation();
        playingAnimation();
        mAnimationHandler.post(mAnimationRunnable);
    }

    private void pauseRedProgressAnimation() {
        video_crop_positionIcon.clearAnimation();
        //如果当前动画已开始，移除所有动画并且清除动画
        if (mRedProgressAnimator != null && mRedProgressAnimator.isRunning()) {
            mAnimationHandler.removeCallbacks(mAnimationRunnable);
            mRedProgressAnimator.cancel();
        }
    }


    private void playingAnimation() {
        if (video_crop_positionIcon.getVisibility() == View.GONE) {
            video_crop_positionIcon.setVisibility(View.VISIBLE);
        }
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) video_crop_positionIcon.getLayoutParams();
        // Pixel offset is padding + (time − scrollPos) × px per ms. With a 1000 px strip showing a
        // 60000 ms window, a red position of 30000 ms gives padding + 500 px.
        int start = (int) (VideoTrimmerUtil.RECYCLER_VIEW_PADDING + (mRedProgressBarPos - scrollPos) * averagePxMs);
        int end = (int) (VideoTrimmerUtil.RECYCLER_VIEW_PADDING + (mRightProgressPos - scrollPos) * averagePxMs);
        // scrollPos cancels out, so the duration is the real milliseconds from the red position to
        // the right edge. The icon therefore reaches the edge just as the video does, given the
        // linear interpolator.
        mRedProgressAnimator = ValueAnimator.ofInt(start, end).setDuration((mRightProgressPos - scrollPos) - (mRedProgressBarPos - scrollPos));
        mRedProgressAnimator.setInterpolator(new LinearInterpolator());
        mRedProgressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.leftMargin = (int) animation.getAnimatedValue();
                video_crop_positionIcon.setLayoutParams(params);
                SystemOtherLogUtil.setOutlog("----onAnimationUpdate--->>>>>>>" + mRedProgressBarPos);
            }
        });
        mRedProgressAnimator.start();
    }

    /**
     * Each run either stops playback or re-posts itself at once, so the main looper checks the
     * position continuously while the video plays.
     */
    private Runnable mAnimationRunnable = new Runnable() {
        @Override
        public void run() {
            updateVideoProgress();
        }
    };

    private void updateVideoProgress() {
        long currentPosition = video_crop_vi.getCurrentPosition();
        // Reaching the right edge resets the icon to the left edge and pauses the video there, so
        // playback never runs past the selection.
        if (currentPosition >= mRightProgressPos) {
            mRedProgressBarPos = mLeftProgressPos;
            pauseRedProgressAnimation();
            onVideoPause();
        } else {
            mAnimationHandler.post(mAnimationRunnable);
        }
    }

    /**
     * Does nothing when already paused; otherwise rewinds to the left edge and hides the red icon.
     */
    public void onVideoPause() {
        if (video_crop_vi.isPlaying()) {
            seekTo(mLeftProgressPos);//调用播放视频位置为最左边
            video_crop_vi.pause();
            setPlayPauseViewIcon(false);
            video_crop_positionIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Milliseconds per pixel across the whole thumbnail strip; used to turn scroll distance into
     * scrollPos.
     */
    private float mAverageMsPx;//每px所占用的ms毫秒
    /**
     * Pixels per millisecond inside the visible window, fixed when the seek bar is built.
     */
    private float averagePxMs;//每毫秒所占的px
    private int mThumbsTotalCount;
    private int mScaledTouchSlop;
    int durations = 0;
    List<Map<String, Object>> thumbnailList = new ArrayList<>();
    private final RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int scrollX = calcScrollXDistance();
            //达不到滑动的距离
            if (Math.abs(lastScrollX - scrollX) < mScaledTouchSlop) {
                isOverScaledTouchSlop = false;
                return;
            }
            isOverScaledTouchSlop = true;
            // calcScrollXDistance returns −RECYCLER_VIEW_PADDING when the first item is at
            // position 0 and sits exactly at the padding offset; that case counts as no scroll.
            if (scrollX == -VideoTrimmerUtil.RECYCLER_VIEW_PADDING) {
                scrollPos = 0;
            } else {
                isSeeking = true;
                // Example: at 60 ms/px, padding + scrollX of 300 px gives scrollPos = 18000 ms.
                scrollPos = (long) (mAverageMsPx * (VideoTrimmerUtil.RECYCLER_VIEW_PADDING + scrollX));
            }
            mLeftProgressPos = mRangeSeekBarView.getSelectedMinValue() + scrollPos;
            mRightProgressPos = mRangeSeekBarView.getSelectedMaxValue() + scrollPos;
            mRedProgressBarPos = mLeftProgressPos;
            // Scrolling stops playback and the red icon, then seeks to the new left edge so the
            // preview matches the selection.
            if (video_crop_vi.isPlaying()) {
                video_crop_vi.pause();
                setPlayPauseViewIcon(false);
            }
            video_crop_positionIcon.setVisibility(View.GONE);
            seekTo(mLeftProgressPos);
            mRangeSeekBarView.setStartEndTime(mLeftProgressPos, mRightProgressPos);
            mRangeSeekBarView.invalidate();
            lastScrollX = scrollX;
        }
    };

    /**
     * Assumes every item is as wide as the first visible one and that at least one item is
     * visible. Example: position 3, width 100, left −40 gives 300 + 40 = 340 px scrolled.
     */
    private int calcScrollXDistance() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) video_crop_listv.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisibleChildView = layoutManager.findViewByPosition(position);
        int itemWidth = firstVisibleChildView.getWidth();
        return (position) * itemWidth - firstVisibleChildView.getLeft();
    }

    private int lastScrollX;

    private boolean isOverScaledTouchSlop;

    private boolean isFromRestore = false;

    /**
     * Runs once per activity, guarded by cuting in onCreate, and needs the container's measured
     * size.
     */
    private void videoPrepared(MediaPlayer mp) {
        ViewGroup.LayoutParams lp = video_crop_vi.getLayoutParams();
        //Adjust the size of the video
        //so it fits on the screen
        int videoWidth = mp.getVideoWidth();
        int videoHeight = mp.getVideoHeight();
        // Portrait video fills the container. Landscape fills the width and keeps its aspect
        // ratio: 1920×1080 in a 1080 px wide container gets a height of 607 px.
        if (videoHeight > videoWidth) {
            lp.width = video_crop_rela.getWidth();
            lp.height = video_crop_rela.getHeight();
        } else {
            lp.width = video_crop_rela.getWidth();
            lp.height = (int) ((float) lp.width * ((float) videoHeight / (float) videoWidth));
        }
        video_crop_vi.setLayoutParams(lp);
        //初始化区域条

        durations = video_crop_vi.getDuration();


        // Both branches seek to the red position; a restore also clears the flag.
        if (!getRestoreState()) {
            seekTo((int) mRedProgressBarPos);
        } else {
            setRestoreState(false);
            seekTo((int) mRedProgressBarPos);
        }
        initRangeSeekBarView();
        System.out.println("=====mThumbsTotalCount=====" + mThumbsTotalCount + "(秒)");
        System.out.println("=====mDuration=====" + durations + "(毫秒)");

        // Thumbnails are taken across the full duration, not only the initial 60-second window.
        startShootVideoThumbs(this, Uri.parse(mp4_url), mThumbsTotalCount, 0, durations);

    }

    /**
     * At the end of the file, playback rewinds to the selection start and shows the play icon.
     */
    private void videoCompleted() {
        seekTo(mLeftProgressPos);
        setPlayPauseViewIcon(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_crop_play:
                playVideoOrPause();
                break;
            case R.id.video_crop_back:
                // Returns to the chooser only when this screen was opened from it with type
                // "select".
                if (type.equals("select")) {
                    startActivity(new Intent(this, ImgVideo_ChooseActivity.class).putExtra("type", "vides"));
                }
                is_show = false;
                finish();

                break;
            case R.id.video_crop_next:
                video_crop_vi.pause();
                SystemOtherLogUtil.setOutlog("=====isSeeking========" + isSeeking);
                // Trims only when a seek has gone through seekTo; otherwise the original file is
                // sent to the release screen as is.
                if (isSeeking) {
                    String out_url = AddFragment.getSDPath(Vides_CropActivitys.this) + "/" + AddFragment.getVideoName();
                    SystemOtherLogUtil.setOutlog("=====mp4_url========" + mp4_url);
                    SystemOtherLogUtil.setOutlog("======out_url=======" + out_url);
                    // Cuts from mLeftProgressPos to mRightProgressPos (absolute milliseconds) into
                    // a new file in the AddFragment output directory. The trimmed path then opens
                    // the release screen.
                    VideoTrimmerUtil.trim(this,
                            mp4_url,
                            out_url,
                            mLeftProgressPos,
                            mRightProgressPos,
                            new VideoTrimListener() {
                                @Override
                                public void onStartTrim() {
                                    SystemOtherLogUtil.setOutlog("===正在裁剪======");
                                }

                                @Override
                                public void onFinishTrim(String url) {
                                    SystemOtherLogUtil.setOutlog("===裁剪完成======" + url);
                                    startActivity(new Intent(Vides_CropActivitys.this, ImgVides_ReleaseActivity.class).putExtra("url", url));
                                    is_show = false;
                                }

                                @Override
                                public void onCancel() {
                                    SystemOtherLogUtil.setOutlog("===取消操作======");
                                }
                            }

                    );
                } else {


                    startActivity(new Intent(this, ImgVides_ReleaseActivity.class).putExtra("url", mp4_url));
                    is_show = false;
                }
                break;

        }
    }


    /**
     * Returns early, so a second prepare or message cannot stack a second seek bar into the
     * layout.
     */
    private void initRangeSeekBarView() {
        if (mRangeSeekBarView != null) {
            return;
        }
        mLeftProgressPos = 0;
        // width of the whole thumbnail strip, in px
        int thumbsWidth;
        // The strip's base width always stands for 60 seconds, or for the whole clip when it is
        // shorter. Clips up to 60 s get 10 thumbnails and the whole length is selected.
        if (durations <= 60000L) {
            mThumbsTotalCount = 10;
            thumbsWidth = mMaxWidth;
            mRightProgressPos = durations;
        } else {
            // Example: 150000 ms gives 25 thumbnails, a strip 2.5 times mMaxWidth wide, and an
            // initial range of 0–60000 ms. mMaxWidth / 10 is integer division, so any remainder is
            // dropped.
            mThumbsTotalCount = (int) (durations * 1.0f / 60000.0f * 10.0f);
            thumbsWidth = mMaxWidth / 10 * mThumbsTotalCount;
            mRightProgressPos = 60000L;
        }
        System.out.println("=====mLeftProgressPos===" + mLeftProgressPos);
        System.out.println("=====mRightProgressPos===" + mRightProgressPos);
        video_crop_listv.addItemDecoration(new SpacesItemDecoration2(VideoTrimmerUtil.RECYCLER_VIEW_PADDING, mThumbsTotalCount));

        mRangeSeekBarView = new RangeSeekBarView(this, mLeftProgressPos, mRightProgressPos);
        mRangeSeekBarView.setSelectedMinValue(mLeftProgressPos);
        mRangeSeekBarView.setSelectedMaxValue(mRightProgressPos);
        mRangeSeekBarView.setStartEndTime(mLeftProgressPos, mRightProgressPos);
        // The range cannot shrink below 5000 ms.
        mRangeSeekBarView.setMinShootTime(5000L);
        mRangeSeekBarView.setNotifyWhileDragging(true);
        mRangeSeekBarView.setOnRangeSeekBarChangeListener(mOnRangeSeekBarChangeListener);
        video_crop_seekBarLayout.addView(mRangeSeekBarView);

        // Example: 150000 ms over a 2500 px strip gives 60 ms per px.
        mAverageMsPx = durations * 1.0f / thumbsWidth * 1.0f;
        // Example: a 1000 px strip showing 60000 ms gives about 0.0167 px per ms.
        averagePxMs = (mMaxWidth * 1.0f / (mRightProgressPos - mLeftProgressPos));
    }

    public void setRestoreState(boolean isFromRestore) {
        this.isFromRestore = isFromRestore;
    }

    private boolean getRestoreState() {
        return isFromRestore;
    }

    private void startShootVideoThumbs(final Context context, final Uri videoUri, final int totalThumbsCount, long startPosition,
                                      long endPosition) {
        VideoTrimmerUtil.shootVideoThumbInBackground(context, videoUri, totalThumbsCount, startPosition, endPosition,
                new SingleCallback<Bitmap, Integer>() {
                    @Override
                    public void onSingleCallback(final Bitmap bitmap, Integer interval) {
                        // Counts every callback, including those with a null bitmap, so completion
                        // is detected even when a frame fails.
                        indexs++;
                        if (bitmap != null) {
                            // The adapter is changed only through a task posted to the UI thread
                            // with no delay.
                            UiThreadExecutor.runTask("", new Runnable() {
                                @Override
                                public void run() {
                                    mVideoThumbAdapter.addBitmaps(bitmap);
                                }
                            }, 0L);

                        }
                        if (indexs >= totalThumbsCount) {
                            // thum_bool makes sure the "done" message is sent only once.
                            if (thum_bool) {
                                thum_bool = false;
                                handler.sendEmptyMessage(1);

                            }
                        }

                        SystemOtherLogUtil.setOutlog("=====Thumbs=======" + bitmap);
                    }
                });

    }

    int indexs = 0;
    boolean thum_bool = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vides_crops);
        // Later instances replace this reference, so setfinish always targets the newest activity.
        handler_static = handler;
        video_crop_rela = (RelativeLayout) findViewById(R.id.video_crop_rela);
        video_crop_vi = (ZVideoView) findViewById(R.id.video_crop_vi);
        video_crop_play = (ImageView) findViewById(R.id.video_crop_play);
        video_crop_back = (ImageView) findViewById(R.id.video_crop_back);
        video_crop_next = (TextView) findViewById(R.id.video_crop_next);
        video_crop_inter = (TextView) findViewById(R.id.video_crop_inter);
        video_crop_listv = (RecyclerView) findViewById(R.id.video_crop_listv);
        video_crop_positionIcon = (ImageView) findViewById(R.id.video_crop_positionIcon);
        video_crop_seekBarLayout = (LinearLayout) findViewById(R.id.video_crop_seekBarLayout);
        video_crop_lin = (LinearLayout) findViewById(R.id.video_crop_lin);
        video_crop_inter_lin = (LinearLayout) findViewById(R.id.video_crop_inter_lin);
        video_crop_back.setOnClickListener(this);
        video_crop_play.setOnClickListener(this);
        video_crop_next.setOnClickListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        video_crop_listv.setLayoutManager(linearLayoutManager);
        mVideoThumbAdapter = new VideoTrimmerAdapter(this);
        video_crop_listv.setAdapter(mVideoThumbAdapter);
        video_crop_listv.addOnScrollListener(mOnScrollListener);
        is_show = true;


        final Intent intent = getIntent();
        mp4_url = intent.getStringExtra("url");
        type = intent.getStringExtra("type");
        SystemOtherLogUtil.setOutlog("===mp4_url=====" + mp4_url);

        try {
            video_crop_vi.setVideoURI(Uri.parse(mp4_url));
            video_crop_vi.requestFocus();
            // Calls the view directly rather than this class's seekTo, so isSeeking stays false.
            video_crop_vi.seekTo(1);
        }catch (Exception e){
            SystemOtherLogUtil.setOutlog("======异常错误=====");
            finish();
        }

        SystemOtherLogUtil.setOutlog("==========mps=======");

        video_crop_vi.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                SystemOtherLogUtil.setOutlog("==========mp=======" + cuting);
                // cuting makes the layout, seek bar and thumbnail setup run only on the first
                // prepare.
                if (!cuting) {
                    mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                    videoPrepared(mp);
                    cuting = true;
                }
            }
        });


        video_crop_vi.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                SystemOtherLogUtil.setOutlog("========Complet=======");
                videoCompleted();
            }
        });
        video_crop_vi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playVideoOrPause();

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like the on-screen back button: it reopens the chooser when the type is
        // "select", suppresses the pending toast, and closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (type.equals("select")) {
                startActivity(new Intent(this, ImgVideo_ChooseActivity.class).putExtra("type", "vides"));
            }
            is_show = false;
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SystemOtherLogUtil.setOutlog("======onDestroy========");
        is_show = false;
        // Stops the polling loop and the animator so neither touches the views after destruction.
        mAnimationHandler.removeCallbacks(mAnimationRunnable);
        if (mRedProgressAnimator != null) {
            mRedProgressAnimator.cancel();
        }
        video_crop_vi.pause();
    }

    Addlist_BaseAdapter adapter;
}
