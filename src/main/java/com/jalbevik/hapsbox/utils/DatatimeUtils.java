/*
 * Formats and compares times using the pattern yyyy-MM-dd HH:mm:ss, measures how far a video's
 * "mm:ss" length is from the one-minute limit, and turns server millisecond timestamps into
 * relative text. Parse failures fall back to 0, -1 or the raw input instead of throwing.
 */
package com.jalbevik.hapsbox.utils;

import android.app.Activity;
import android.text.format.DateUtils;

import com.jalbevik.hapsbox.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间
 */
public class DatatimeUtils {
    static final String format = "yyyy-MM-dd HH:mm:ss";

    //当前时间
    public static String getdatetime() {
        return new SimpleDateFormat(format).format(new Date());
    }

    //两个时间相差的天数
    public static long datesizeday(String now, String time) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(format);
            // Integer division drops partial days, so times one day and 18 hours apart give 1; a
            // parse failure of either string gives 0.
            return (formatter.parse(now).getTime() - formatter.parse(time).getTime()) / (24 * 60 * 60 * 1000L);
        } catch (Exception e) {
            return 0;
        }
    }

    //本地视频可选的最长时长: 与录制上限 (video_length 60 秒) 和裁剪页最长的选择 (60 秒) 一致
    static final String video_max = "01:00";

    //视频时长 ("mm:ss") 距最长时长还差的秒数, 小于 0 = 太长 (或时长不明)
    public static long datesizeday00(String time) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
            // Both strings parse on the same base, so the difference is only their length gap:
            // "00:45" gives 15, "01:30" gives -30.
            return (formatter.parse(video_max).getTime() - formatter.parse(time).getTime()) / 1000;
        } catch (Exception e) {
            return -1;
        }
    }

    public static String getDateTimeFromMillisecond(Long millisecond) {
        return new SimpleDateFormat(format).format(new Date(millisecond));
    }

    //多久以前 (服务器时间为毫秒)
    public static String getSpaceTime(String time, Activity activity) {
        try {
            long millis = Long.parseLong(time);
            if (System.currentTimeMillis() - millis < DateUtils.MINUTE_IN_MILLIS) {
                return activity.getResources().getString(R.string.message_just);
            }
            return DateUtils.getRelativeTimeSpanString(millis, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
        } catch (NumberFormatException e) {
            // A null time also lands here, because parseLong throws NumberFormatException for it,
            // and comes back as an empty string.
            return IsnullUtilst.getnull(time);
        }
    }
}
