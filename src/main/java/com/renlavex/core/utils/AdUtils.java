package com.renlavex.core.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renlavex.core.common.utils.ResourceUtils;

public class AdUtils {
    /**
     * Banner container positions: 1 at the top of the screen, 2 at the bottom.
     */
    public static final int POSITION_TOP = 1;
    public static final int POSITION_BOTTOM = 2;

    /**
     * Takes the view off its parent, so it leaves the screen.
     */
    public static void destroySelf(View view) {
        ResourceUtils.removeSelfFromParent(view);
    }

    /**
     * A full-width container added to the activity's window at the top or the bottom.
     */
    public static ViewGroup generateBannerViewContainer(Activity activity, int position) {
        FrameLayout container = new FrameLayout(activity);
        int gravity = (position == POSITION_TOP ? Gravity.TOP : Gravity.BOTTOM) | Gravity.CENTER_HORIZONTAL;
        activity.addContentView(container, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        return container;
    }
}
