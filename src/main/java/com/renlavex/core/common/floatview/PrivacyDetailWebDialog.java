/*
 * Shows one protocol page in a non-cancelable dialog that has a title bar, a back button and a
 * WebView. showDialog builds the dialog, copies the title, URL and orientation into its fields,
 * then calls doShow, which shows the window and then sizes and fills it. The WebView comes from
 * the shared WebViewHelper and is moved into this dialog's layout. The back button is the only way
 * the dialog closes.
 */
package com.renlavex.core.common.floatview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlavex.core.common.utils.ResourceUtils;
import com.renlavex.core.common.web.WebViewHelper;

public class PrivacyDetailWebDialog {
    private Context context;
    private Dialog dialog;
    private String url;
    private String title;
    private boolean landscape;
    private WebView webview;

    /**
     * Back presses and outside touches are both disabled, so dismiss is the only way to close it.
     */
    public PrivacyDetailWebDialog(Context context, int resourceTheme) {
        this.context = context;
        this.dialog = new Dialog(context, resourceTheme);

        this.dialog.setCancelable(false);
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);

        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void doShow() {
        this.dialog.show();

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

        WindowManager wm = (WindowManager)context.getSystemService(context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        // Width is a fraction of the screen: for example, 1080 px wide in portrait gives 972 px,
        // and 1920 px wide in landscape gives 1152 px.
        float screenWidthFactor = landscape ? 0.6f : 0.9f;
        int screenWidth = dm.widthPixels;
        lp.width = (int) (screenWidth * screenWidthFactor);
        dialog.getWindow().setAttributes(lp);

        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Views are looked up by resource name, so the layout must contain the back, title and
        // wrapper ids used below.
        window.setContentView(ResourceUtils.getResourceID(context, "R.layout.vx_core_protocol_detail_view"));

        LinearLayout backBtn = (LinearLayout) ResourceUtils.getViewByWindow(window, "R.id.vx_protocol_detail_back");
        backBtn.setClickable(true);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView titleView = (TextView) ResourceUtils.getViewByWindow(window, "R.id.vx_protocol_detail_title");
        titleView.setText(title);

        // When the helper returns null, the dialog shows only its title bar and back button, and
        // no page is loaded.
        webview = WebViewHelper.getInstance().getWebView(context);
        if (webview != null) {
            // A view may have only one parent, so the shared WebView is first detached from
            // wherever it was last placed.
            ResourceUtils.removeSelfFromParent(webview);
            LinearLayout wrapper = (LinearLayout) ResourceUtils.getViewByWindow(window, "R.id.vx_webview_wrapper");
            wrapper.addView(webview);
            webview.loadUrl(url);
        }
    }

    /**
     * Sets the context again after the constructor has already stored it; the orientation flag
     * only chooses the width factor.
     */
    public static void showDialog(Context context, String title, String url, boolean landscape) {
        PrivacyDetailWebDialog dialog = new PrivacyDetailWebDialog(context, ResourceUtils.getResourceID(context, "R.style.vx_privacy_dialog"));
        dialog.context = context;
        dialog.url = url;
        dialog.title = title;
        dialog.landscape = landscape;
        dialog.doShow();
    }

    /**
     * Errors from dismissing, such as an already-detached window, are printed and ignored.
     */
    public void dismiss() {
        if (this.dialog == null) {
            return;
        }
        try {
            this.dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
