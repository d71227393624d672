/*
 * Shows a non-cancelable alert asking the user to accept the user and privacy protocols. The
 * description text is built from two string resources, and two fixed character ranges in it become
 * blue, clickable links that open PrivacyDetailWebDialog for the user and privacy URLs. The OK
 * button dismisses the alert and then calls the listener. showDialog builds the alert, but it
 * shows it only when a listener is given.
 */
package com.renlavex.core.common.floatview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.renlavex.core.common.utils.ResourceUtils;

public class PrivacyDialog {
    private Activity context;
    private IProtocolListener listener;
    private AlertDialog alertDialog;
    private String userUrl;
    private String privateUrl;

    /**
     * If building the alert fails, the error is printed and alertDialog stays null; dismiss checks
     * for that case.
     */
    public PrivacyDialog(Activity context, int resourceTheme) {
        try {
            this.context = context;
            this.alertDialog = new AlertDialog.Builder(context, resourceTheme).create();
            this.alertDialog.setCancelable(false);
            this.alertDialog.setCanceledOnTouchOutside(false);
            this.alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Dismisses before notifying, so the listener runs with the alert already closed.
     */
    private void doRequestPermission() {
        this.dismiss();
        if (this.listener != null) {
            this.listener.onAgreed();
        }
    }

    /**
     * Everything, including initViews, runs inside one try, so a failure partway through leaves a
     * shown but incompletely set-up alert and only prints the error.
     */
    private void doShow() {
        try {
            this.alertDialog.show();

            WindowManager.LayoutParams lp = this.alertDialog.getWindow().getAttributes();

            WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);

            // Same sizing as the detail dialog: 60% of the screen width in landscape and 90% in
            // portrait.
            float screenWidthFactor = this.isLandscape() ? 0.6f : 0.9f;
            int screenWidth = dm.widthPixels;
            int dialogWidth = (int) (screenWidth * screenWidthFactor);
            lp.width = dialogWidth;
            this.alertDialog.getWindow().setAttributes(lp);

            Window window = this.alertDialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setContentView(ResourceUtils.getResourceID(this.context, "R.layout.vx_core_protocol_dialog_layout"));

            initViews(window);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The OK button is the only handler that calls the listener; the alert cannot be cancelled any
     * other way.
     */
    private void initViews(Window window) {
        Button okBtn = (Button) ResourceUtils.getViewByWindow(window, "R.id.vx_protocol_ok");
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRequestPermission();
            }
        });

        TextView tvDesc = (TextView) ResourceUtils.getViewByWindow(window, "R.id.vx_protocol_desc");
        // The two strings are joined, and the span offsets below index into the joined text.
        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append(ResourceUtils.getString(window.getContext(), "R.string.vx_protocol_desc"));
        style.append(ResourceUtils.getString(window.getContext(), "R.string.vx_protocol_desc_custom"));

        // Each link reads isLandscape when tapped, so the detail dialog matches the orientation at
        // that moment.
        ClickableSpan userProtocolSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                String title = ResourceUtils.getString(context, "R.string.vx_protocol_user_simple");
                PrivacyDetailWebDialog.showDialog(PrivacyDialog.this.context, title, userUrl, isLandscape());
            }
        };
        // Offsets [62, 68) and [69, 75) assume the joined text places the link words exactly
        // there. A text shorter than 75 characters makes setSpan throw, which ends up in doShow's
        // catch.
        style.setSpan(userProtocolSpan, 62, 68, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan privateProtocolSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                String title = ResourceUtils.getString(context, "R.string.vx_protocol_private_simple");
                PrivacyDetailWebDialog.showDialog(PrivacyDialog.this.context, title, privateUrl, isLandscape());
            }
        };
        style.setSpan(privateProtocolSpan, 69, 75, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // This first setText happens before the colour spans and movement method are added; the
        // text is set again at the end.
        tvDesc.setText(style);

        ForegroundColorSpan blueSpan = new ForegroundColorSpan(ResourceUtils.getColor(context, "R.color.vx_core_title_blue"));
        style.setSpan(blueSpan, 62, 68, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan blue2Span = new ForegroundColorSpan(ResourceUtils.getColor(context, "R.color.vx_core_title_blue"));
        style.setSpan(blue2Span, 69, 75, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what lets taps reach the ClickableSpans.
        tvDesc.setMovementMethod(LinkMovementMethod.getInstance());

        // Setting the text again makes the displayed text include both colour spans.
        tvDesc.setText(style);
    }

    public static void showDialog(Activity context, String userUrl, String privateUrl, IProtocolListener listener) {
        PrivacyDialog dialog = new PrivacyDialog(context, ResourceUtils.getResourceID(context, "R.style.vx_privacy_dialog"));
        dialog.listener = listener;
        dialog.userUrl = userUrl;
        dialog.privateUrl = privateUrl;
        // A null listener builds the alert but never shows it.
        if (listener == null) {
            return;
        }

        dialog.doShow();
    }

    public void dismiss() {
        if (this.alertDialog == null) {
            return;
        }
        try {
            this.alertDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when the orientation cannot be read, for example if the context is null.
     */
    public boolean isLandscape() {
        try {
            int orientation = context.getResources().getConfiguration().orientation;
            return orientation == Configuration.ORIENTATION_LANDSCAPE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
