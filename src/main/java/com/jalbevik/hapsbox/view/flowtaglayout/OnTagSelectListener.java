package com.jalbevik.hapsbox.view.flowtaglayout;

import java.util.List;

/**
 * Interface definition for a callback to be invoked
 * when a tag is selected.
 */
public interface OnTagSelectListener {

    /**
     * Receives the layout and the positions of the selected tags.
     */
    void onItemSelect(FlowTagLayout parent, List<Integer> selectedList);

}
