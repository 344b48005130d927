package com.jalbevik.hapsbox.add.cropvodes;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 帧条两端留白: space px before the first frame and after the last, so the strip lines up with
 * the range bar.
 */
public class SpacesItemDecoration2 extends RecyclerView.ItemDecoration {

    private int space;
    private int thumbnailsCount;

    public SpacesItemDecoration2(int space, int thumbnailsCount) {
        this.space = space;
        this.thumbnailsCount = thumbnailsCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view being removed has no position (-1) and gets no space.
        int position = parent.getChildAdapterPosition(view);
        if (position == 0) {
            outRect.left = space;
        }
        // thumbnailsCount must equal the adapter's item count, or the end space lands on the wrong
        // frame. With one frame, that frame gets both spaces.
        if (position == thumbnailsCount - 1) {
            outRect.right = space;
        }
    }
}
