/*
 * Shows a full-screen image ad that pulses in size and opens a web page when tapped. It closes
 * only through its close button, since the back key is swallowed. onCreate sets the layout, wires
 * the views, sizes the image to fit inside a margin and starts the pulse, in that order, because
 * sizing reads the drawable that initViews sets. Events go to the listener that setListener stored
 * in the static weak reference: onShow on every start, onClicked on each tap and onClosed on
 * destroy.
 */
package com.renlavex.plugin.test.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import com.renlavex.core.common.utils.ResourceUtils;
import com.renlavex.core.plugin.interstitial.IInterstitialAdListener;

import java.lang.ref.WeakReference;

public class InterstitialActivity extends Activity {
    private ImageView adImage;
    private ImageView btnClose;
    /**
     * Held weakly and shared by every instance; if the caller keeps no strong reference, the
     * listener may be cleared and every callback is then silently skipped.
     */
    public static WeakReference<IInterstitialAdListener> listener;
    private ValueAnimator breathingAnimator;
    /**
     * Fraction of the shorter screen side kept free on each edge around the image.
     */
    private final float SCREEN_MARGIN_RATIO = 0.05f;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getResourceID(this, "R.layout.vx_test_interstitial"));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initViews();
        setupAdImage();
        startBreathingAnimation();
    }

    private void initViews() {
        adImage = (ImageView) ResourceUtils.getView(this, "R.id.vx_test_interstitial_image");
        btnClose = (ImageView) ResourceUtils.getView(this, "R.id.vx_test_interstitial_close");
        btnClose.setOnClickListener(v -> finish());
        // The click is reported before the browser intent is started; NEW_TASK lets the viewer
        // open in its own task.
        adImage.setOnClickListener(v -> {
            if(listener!=null&&listener.get()!=null){
                listener.get().onClicked();
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.demo-ad.example"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        });
        adImage.setImageResource(ResourceUtils.getResourceID(this, "R.drawable.vx_test_interstitial"));
    }

    public static void setListener(IInterstitialAdListener l){
        listener = new WeakReference<>(l);
    }

    private void setupAdImage() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        // Example: on a 1080x1920 portrait screen the margin is 54, giving a 972x1812 box.
        int minMargin = (int)(Math.min(screenWidth, screenHeight) * SCREEN_MARGIN_RATIO);
        int maxWidth = screenWidth - minMargin * 2;
        int maxHeight = screenHeight - minMargin * 2;
        Drawable drawable = adImage.getDrawable();
        // With no drawable there is no ratio to keep, so the image just takes the whole box.
        if (drawable == null) {
            adImage.getLayoutParams().width = maxWidth;
            adImage.getLayoutParams().height = maxHeight;
            return;
        }
        int imgWidth = drawable.getIntrinsicWidth();
        int imgHeight = drawable.getIntrinsicHeight();
        float aspectRatio = (float) imgWidth / imgHeight;
        int finalWidth, finalHeight;
        // Fits the image into the box while keeping its ratio: it starts from the dominant side,
        // then shrinks both sides if the other one overflows. Example: an 800x600 image (ratio
        // 1.333) in the 972x1812 box gets width 972 and height 729.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (aspectRatio > 1) {
                finalWidth = maxWidth;
                finalHeight = (int) (finalWidth / aspectRatio);
                if (finalHeight > maxHeight) {
                    finalHeight = maxHeight;
                    finalWidth = (int) (finalHeight * aspectRatio);
                }
            } else {
                finalHeight = maxHeight;
                finalWidth = (int) (finalHeight * aspectRatio);
                if (finalWidth > maxWidth) {
                    finalWidth = maxWidth;
                    finalHeight = (int) (finalWidth / aspectRatio);
                }
            }
        } else {
            if (aspectRatio > 1) {
                finalWidth = (int) (maxHeight * aspectRatio);
                finalHeight = maxHeight;
                if (finalWidth > maxWidth) {
                    finalWidth = maxWidth;
                    finalHeight = (int) (finalWidth / aspectRatio);
                }
            } else {
                finalWidth = maxWidth;
                finalHeight = (int) (finalWidth / aspectRatio);
                if (finalHeight > maxHeight) {
                    finalHeight = maxHeight;
                    finalWidth = (int) (finalHeight * aspectRatio);
                }
            }
        }
        ViewGroup.LayoutParams params = adImage.getLayoutParams();
        params.width = finalWidth;
        params.height = finalHeight;
        adImage.setLayoutParams(params);
        adImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    private void startBreathingAnimation() {
        // Scale runs from 1.0 to 1.1 over 1500 ms and back, forever, so one in-out breath takes 3
        // seconds; it scales around the view's pivot without changing its layout size.
        breathingAnimator = ValueAnimator.ofFloat(1.0f, 1.1f);
        breathingAnimator.setDuration(1500);
        breathingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        breathingAnimator.setRepeatMode(ValueAnimator.REVERSE);
        breathingAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        breathingAnimator.addUpdateListener(animation -> {
            float scale = (float) animation.getAnimatedValue();
            adImage.setScaleX(scale);
            adImage.setScaleY(scale);
        });
        breathingAnimator.start();
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setupAdImage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (breathingAnimator != null) {
            breathingAnimator.cancel();
            breathingAnimator = null;
        }
        if(listener!=null&&listener.get()!=null){
            listener.get().onClosed();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if(listener!=null&&listener.get()!=null){
            listener.get().onShow();
        }
    }
}
