/*
 * Holds frame bitmaps for the trim strip and shows each in an ImageView whose size equals that
 * bitmap's pixel size. Frames are appended one at a time, and the whole list is redrawn after each
 * addition.
 */
package com.jalbevik.hapsbox.add.cropvodes;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频帧条: the frames of the trim screen's strip, one image each, in the order they come.
 */
public class VideoTrimmerAdapter extends RecyclerView.Adapter<VideoTrimmerAdapter.ThumbHolder> {

    private Context context;
    private List<Bitmap> list_bitmap = new ArrayList<>();

    public VideoTrimmerAdapter(Context context) {
        this.context = context;
    }

    public void addBitmaps(Bitmap bitmap) {
        list_bitmap.add(bitmap);
        // Each added frame triggers a full rebind, so frames appear on screen as soon as they
        // arrive.
        notifyDataSetChanged();
    }

    @Override
    public ThumbHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(context);
        // FIT_XY stretches the bitmap to fill its view, which has the bitmap's own size, so the
        // frame is shown unscaled.
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        return new ThumbHolder(image);
    }

    @Override
    public void onBindViewHolder(ThumbHolder holder, int position) {
        Bitmap bitmap = list_bitmap.get(position);
        //帧已按条的格子大小取好 (px)
        holder.image.setLayoutParams(new RecyclerView.LayoutParams(bitmap.getWidth(), bitmap.getHeight()));
        holder.image.setImageBitmap(bitmap);
    }

    @Override
    public int getItemCount() {
        return list_bitmap.size();
    }

    static class ThumbHolder extends RecyclerView.ViewHolder {
        ImageView image;

        ThumbHolder(ImageView image) {
            super(image);
            this.image = image;
        }
    }
}
