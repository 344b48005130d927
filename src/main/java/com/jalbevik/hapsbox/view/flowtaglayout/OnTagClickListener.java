/*
 * Callback for item clicks that receives the FlowTagLayout, the tag view and that tag's position.
 */
package com.jalbevik.hapsbox.view.flowtaglayout;

import android.view.View;

public interface OnTagClickListener {

    void onItemClick(FlowTagLayout parent, View view, int position);

}
