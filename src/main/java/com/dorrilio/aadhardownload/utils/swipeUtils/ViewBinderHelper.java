/*
 * Remembers which rows are swiped open by item id, so a recycled CustomSwipeView shows the state
 * of the item now bound to it. bind applies the saved state and installs a listener that records
 * each swipe, and closeAll shuts every bound view.
 */
package com.dorrilio.aadhardownload.utils.swipeUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the open or closed state of recycled CustomSwipeView rows by an id of the item they show.
 */
public class ViewBinderHelper {
    private final Map<String, CustomSwipeView> boundViews = new HashMap<>();
    private final Set<String> openIds = new HashSet<>();
    private boolean openOnlyOne;

    public void setOpenOnlyOne(boolean openOnlyOne) {
        this.openOnlyOne = openOnlyOne;
    }

    public void bind(CustomSwipeView view, final String id) {
        // Removes the view from its earlier id, so each view sits under one id at a time.
        boundViews.values().remove(view);
        boundViews.put(id, view);
        view.setOpen(openIds.contains(id));
        view.setSwipeListener(new CustomSwipeView.SwipeListener() {
            @Override
            public void onSwiped(CustomSwipeView swiped, boolean open) {
                if (open && openOnlyOne) {
                    closeAll();
                    // closeAll also closed the swiped row, so it is reopened here before its id is
                    // recorded.
                    swiped.setOpen(true);
                }
                if (open) {
                    openIds.add(id);
                } else {
                    openIds.remove(id);
                }
            }
        });
    }

    public void closeAll() {
        for (CustomSwipeView view : boundViews.values()) {
            view.setOpen(false);
        }
        openIds.clear();
    }
}
