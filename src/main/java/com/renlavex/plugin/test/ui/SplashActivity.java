/*
 * Shows a full-screen splash image ad, picking a portrait or landscape picture by the orientation
 * at creation, scaling it to fit the whole screen and pulsing its size. Tapping opens a web page,
 * the close button finishes the activity, and the back key is ignored. Show, click and close
 * events go to the listener held in the static weak reference set by setListener. Each event reads
 * it once into a local, so the null check and the call use the same object.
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
import com.renlavex.core.plugin.splash.ISplashAdListener;

import java.lang.ref.WeakReference;

public class SplashActivity  extends Activity {
    private ImageView adImage;
    private ImageView btnClose;
    /**
     * Shared by all instances and held weakly; once the caller drops its listener, events are no
     * longer delivered.
     */
    public static WeakReference<ISplashAdListener> listener;
    private ValueAnimator breathingAnimator;
    private final float SCREEN_MARGIN_RATIO = 0.05f;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getResourceID(this, "R.layout.vx_test_splash"));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initViews();
        setupAdImage();
        startBreathingAnimation();
    }

    private void initViews() {
        adImage = (ImageView) ResourceUtils.getView(this, "R.id.vx_test_splash_image");
        btnClose = (ImageView) ResourceUtils.getView(this, "R.id.vx_test_splash_close");
        btnClose.setOnClickListener(v -> finish());
        // The click is reported before the viewer intent starts; NEW_TASK lets the viewer open in
        // its own task.
        adImage.setOnClickListener(v -> {
            ISplashAdListener l = listener!=null?listener.get():null;
            if(l!=null){
                l.onClicked();
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.demo-ad.example"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        });
        // The picture is chosen only here; a later rotation handled by onConfigurationChanged
        // resizes it but keeps this choice.
        int orientation = getResources().getConfiguration().orientation;
        if(orientation==Configuration.ORIENTATION_PORTRAIT){
            adImage.setImageResource(ResourceUtils.getResourceID(this,"R.drawable.vx_test_splash_portrait"));
        }else{
            adImage.setImageResource(ResourceUtils.getResourceID(this,"R.drawable.vx_test_splash_landscape"));
        }
    }

    public static void setListener(ISplashAdListener l){
        listener = new WeakReference<>(l);
    }

    private void setupAdImage() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        // No margin is kept: the box is the full screen.
        int maxWidth = screenWidth;
        int maxHeight = screenHeight;
        Drawable drawable = adImage.getDrawable();
        if (drawable == null) {
            adImage.getLayoutParams().width = maxWidth;
            adImage.getLayoutParams().height = maxHeight;
            return;
        }
        int imgWidth = drawable.getIntrinsicWidth();
        int imgHeight = drawable.getIntrinsicHeight();
        float aspectRatio = (float) imgWidth / imgHeight;
        int finalWidth, finalHeight;
        // Keeps the image ratio while fitting the screen. Example: a 2000x1000 image (ratio 2.0)
        // on a 1920x1080 landscape screen first gets width 2160, which overflows, so it becomes
        // 1920x960; on a 1080x1920 portrait screen it gets 1080x540.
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
        // FIT_CENTER scales the drawable into these bounds without distortion.
        adImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    private void startBreathingAnimation() {
        // Each breath grows the image by 10 percent over 1.5 s and shrinks it back, repeating
        // until onDestroy cancels it.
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
        ISplashAdListener l = listener!=null?listener.get():null;
        if(l!=null){
            l.onClosed();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        ISplashAdListener l = listener!=null?listener.get():null;
        if(l!=null){
            l.onShow();
        }
    }
}
