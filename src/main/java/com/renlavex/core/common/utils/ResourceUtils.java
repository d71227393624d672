/*
 * Turns names written like "R.layout.name" into resource ids of the context's own package, then
 * uses those ids to find views, strings and colors. It also has small helpers to detach a view and
 * to show a toast.
 */
package com.renlavex.core.common.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

/**
 * 按名字查找资源，名字形如 "R.layout.vx_test_splash"
 */
public class ResourceUtils {

    /**
     * The id of "R.type.name" in the context's package, or 0 when it is missing or malformed.
     */
    public static int getResourceID(Context context, String resName) {
        // Example: "R.string.app_tip" splits into R, string and app_tip, and looks up app_tip of
        // type string. A name with an extra dot gives more than three parts and returns 0.
        String[] parts = resName.split("\\.");
        if (parts.length != 3) {
            return 0;
        }
        return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
    }

    public static View getView(Activity activity, String resName) {
        return activity.findViewById(getResourceID(activity, resName));
    }

    public static View getViewByWindow(Window window, String resName) {
        return window.findViewById(getResourceID(window.getContext(), resName));
    }

    public static View getViewByParent(View parent, String resName) {
        return parent.findViewById(getResourceID(parent.getContext(), resName));
    }

    public static String getString(Context context, String resName) {
        return context.getString(getResourceID(context, resName));
    }

    public static int getColor(Context context, String resName) {
        return context.getResources().getColor(getResourceID(context, resName), context.getTheme());
    }

    public static void removeSelfFromParent(View view) {
        // Only a ViewGroup parent can remove a child; a null view or a view without a parent is
        // left alone.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * Shows a short toast on the main thread.
     */
    public static void showTipStr(final Context context, final String tip) {
        // Posting through the main looper makes this callable from any thread; the toast appears
        // later even when called on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, tip, Toast.LENGTH_SHORT).show());
    }
}
