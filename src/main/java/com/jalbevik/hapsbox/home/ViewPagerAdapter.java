/*
 * Pages a ViewPager over a list of image URLs, inflating one view per page and loading its image
 * with GlideImageLoader. The page view itself is the key object the pager holds, so
 * isViewFromObject compares by identity and destroyItem removes that same view.
 */
package com.jalbevik.hapsbox.home;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.GlideImageLoader;

import java.util.List;

/**
 * ViewPager 装载图片: one page per image url, the page layout chosen by type
 * ("song_spectrum": a score page, whole image on screen)
 */
public class ViewPagerAdapter extends PagerAdapter {
    private Activity context;
    private List<String> data_list;
    private String type;

    public ViewPagerAdapter(Activity context, List<String> data_list, String type) {
        this.context = context;
        this.data_list = data_list;
        this.type = type;
    }

    @Override
    public int getCount() {
        return data_list.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = null;
        // Layout and image view are chosen by type; "song_spectrum" uses song_spectrum_item.
        if (type.equals("song_spectrum")) {//乐谱
            view = View.inflate(context, R.layout.song_spectrum_item, null);
            ImageView song_item_img = (ImageView) view.findViewById(R.id.song_item_img);
            // The image loads when the pager creates the page, not when the adapter is built.
            GlideImageLoader.show(context, data_list.get(position), song_item_img);
        }
        // PagerAdapter leaves adding the page to instantiateItem; the returned view is the object
        // later passed to isViewFromObject and destroyItem.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // object is the view returned by instantiateItem for this position.
        container.removeView((View) object);
    }
}
