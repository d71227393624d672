/*
 * Draws a small floating icon in its own window attached to an activity, lets the user drag it,
 * and turns a tap into a listener callback. showFloatView records the requested position, tears
 * down any previous icon with doDestroy, and rebuilds it in createFloatView. A drag that ends near
 * the left edge snaps the icon to x = 0 after a second and shifts it partly off-screen. It shows
 * fully again on the next touch. All views, layout params and the activity live in the singleton's
 * fields until hideFloatView removes the window on the UI thread and drops those references.
 */
package com.renlavex.core.common.floatview;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renlavex.core.common.utils.DimenUtils;
import com.renlavex.core.common.utils.FVUtils;
import com.renlavex.core.common.utils.ResourceUtils;

public class FloatWindowService {
    /**
     * Requested offsets in dp; they are converted to pixels with the screen density, and values of
     * 0 or less select the default placement.
     */
    private int posX;
    private int posY;

    public interface IFloatingViewListener {
        void onViewClicked();
    }

    private WindowManager wm = null;
    private WindowManager.LayoutParams layoutParams = null;
    private RelativeLayout floatView;
    private RelativeLayout parentView;
    private ImageView btnFloatView;
    /**
     * Becomes true once a touch has moved more than the squared-distance threshold from its down
     * point; it decides whether ACTION_UP counts as a drag or a click.
     */
    private boolean isMoving = false;
    private boolean isOpenBigView = false;
    /**
     * Kept so that hideFloatView can post to this activity's UI thread and showHalfView can read
     * resources.
     */
    private Activity context;
    private static FloatWindowService instance;

    private IFloatingViewListener listener;

    private FloatWindowService() {
    }

    /**
     * Alpha values passed to FVUtils.setImageAlpha: 200 while idle, 255 while being dragged.
     */
    private static final int ALPHA_NORMAL = 200;
    private static final int ALPHA_LIGHT = 255;

    /**
     * Each piece is built only while its field is null; because showFloatView calls doDestroy
     * first, every piece is rebuilt on each show.
     */
    private void createFloatView(Activity context) {
        Log.d("U8SDK", "createFloatView called");
        this.context = context;
        int viewID;
        // 加载 布局
        if (this.floatView == null) {
            // Resources are looked up by name through ResourceUtils, so the layout and id names
            // must exist in the app's resources.
            viewID = ResourceUtils.getResourceID(context.getApplicationContext(), "R.layout.vx_core_floating_icon_view");
            this.floatView = (RelativeLayout) View.inflate(context.getApplicationContext(), viewID, null);
        }

        if (this.parentView == null) {
            this.parentView = (RelativeLayout) ResourceUtils.getViewByParent(this.floatView, "R.id.vx_core_float_parent");
        }

        // 创建按钮
        if (this.btnFloatView == null) {
            this.btnFloatView = (ImageView) ResourceUtils.getViewByParent(this.floatView, "R.id.vx_core_floating_icon");

            FVUtils.setImageAlpha(btnFloatView, ALPHA_NORMAL);

            // Returning true from this listener keeps the touch stream coming, so MOVE and UP
            // events arrive after DOWN.
            btnFloatView.setOnTouchListener(new View.OnTouchListener() {
                // lastX and lastY hold the previous event position for step-by-step movement;
                // downX and downY hold the touch-down point for the drag test.
                int lastX, lastY, downX, downY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            isMoving = false;
                            // Clears any negative margin left by showHalfView, so a half-hidden
                            // icon becomes fully visible as soon as it is touched.
                            showWholeView();
                            // 获取触摸事件触摸位置的原始X坐标
                            lastX = downX = (int) event.getRawX();
                            lastY = downY = (int) event.getRawY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (isOpenBigView) {
                                return false;
                            }

                            FVUtils.setImageAlpha(btnFloatView, ALPHA_LIGHT);

                            int x = (int) event.getRawX();
                            int y = (int) event.getRawY();
                            // Each move shifts the window by the difference from the previous
                            // event: moving from raw x 100 to 130 adds 30 to layoutParams.x.
                            int dx = x - lastX;
                            int dy = y - lastY;
                            //更新坐标
                            layoutParams.x += dx;
                            layoutParams.y += dy;
                            lastX = x;
                            lastY = y;
                            wm.updateViewLayout(floatView, layoutParams); //刷新显示

                            // Squared distance from the touch-down point. 4 and 3 px away gives 25
                            // and counts as a drag; 3 and 3 px gives 18 and does not.
                            int distance = (x - downX) * (x - downX) + (y - downY) * (y - downY);
                            if (distance > 20) {
                                isMoving = true;
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            // A drag ends without a click and schedules the edge-snap check;
                            // returning false here has no other effect on the window.
                            if (isMoving) {
                                isMoving = false;
                                FVUtils.setImageAlpha(btnFloatView, ALPHA_NORMAL);

                                halfFloatView();
                                return false;
                            } else {
                                Log.d("U8SDK", "float view clicked");
                            }

                            // A tap with no listener set does nothing beyond the log line.
                            if (listener != null) {
                                FVUtils.setImageAlpha(btnFloatView, ALPHA_NORMAL);

                                listener.onViewClicked();
                            }
                            break;
                        default:
                            break;
                    }
                    return true;
                }
            });
        }

        // 创建 移动参数
        if (this.layoutParams == null) {
            // The WindowManager and params are created once per build and reused by every later
            // drag update.
            this.wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
            this.layoutParams = new WindowManager.LayoutParams();

            DisplayMetrics dm = new DisplayMetrics();
            this.wm.getDefaultDisplay().getMetrics(dm);

            // An attached-dialog window needs the activity's window token, which the decor view
            // only has once the activity window is attached.
            this.layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;

            this.layoutParams.token = context.getWindow().getDecorView().getWindowToken();
            this.layoutParams.format = PixelFormat.RGBA_8888;
            // Not focusable and not touch-modal, so keys stay with the activity and touches
            // outside the icon pass through to the windows behind it.
            this.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

            // With top-left gravity, x and y are pixel offsets from the top-left corner of the
            // screen.
            this.layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

            // Example: posX 20 at density 3.0 gives x = 60 px; posX 0 places the icon at the left
            // edge.
            if (posX > 0) {
                float density = context.getResources().getDisplayMetrics().density;
                this.layoutParams.x = (int)(posX * density);
            } else {
                this.layoutParams.x = 0;
            }
            if (posY > 0) {
                float density = context.getResources().getDisplayMetrics().density;
                this.layoutParams.y = (int)(posY * density);
            } else {
                // Default vertical offset is a tenth of the screen height, for example 192 px on a
                // 1920 px tall display.
                this.layoutParams.y = dm.heightPixels / 10;
            }
            this.layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            this.layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

            this.floatView.setVisibility(View.VISIBLE);
            this.wm.addView(this.floatView, layoutParams);
        }
    }

    /**
     * Any error from removing the window is caught and printed, and the view fields are nulled
     * either way. The WindowManager, activity and listener are kept, so a following
     * createFloatView builds everything again.
     */
    private void doDestroy() {
        if (this.wm != null && this.floatView != null) {
            try {
                this.wm.removeViewImmediate(this.floatView);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        this.floatView = null;
        this.parentView = null;
        this.btnFloatView = null;
        this.layoutParams = null;
    }

    /**
     * Lazily created singleton, with no locking around the creation.
     */
    public static FloatWindowService getInstance() {
        if (instance == null) {
            instance = new FloatWindowService();
        }
        return instance;
    }

    /**
     * Handler() binds to the calling thread's looper, which here is the thread delivering touch
     * events. After 1000 ms an icon with x ≤ 50 px is snapped: dropping it at x = 40 snaps it,
     * dropping it at x = 300 leaves it where it is.
     */
    private void halfFloatView() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // 是否隐藏侧边栏
                    if (layoutParams != null && layoutParams.x <= 50) {
                        showHalfView();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000);
    }

    /**
     * Does nothing unless the activity, params, WindowManager and view all still exist, so it is
     * harmless if the icon was hidden during the delay.
     */
    private void showHalfView() {
        if (this.context != null && this.layoutParams != null && this.wm != null && this.floatView != null) {
            this.layoutParams.x = 0;
            this.wm.updateViewLayout(this.floatView, this.layoutParams); //刷新显示
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // A left margin of minus 25 dp pushes the icon's parent layout partly past the left
            // edge of the floating window.
            lp.setMargins(-DimenUtils.dp2px(this.context.getResources(), 25), 0, 0, 0);
            if (parentView != null) {
                parentView.setLayoutParams(lp);
            }
        }
    }

    /**
     * Zero margins undo the shift made by showHalfView.
     */
    private void showWholeView() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, 0);
        if (this.parentView != null) {
            this.parentView.setLayoutParams(lp);
        }
    }

    public void hideFloatView() {
        Log.d("U8SDK", "hide float view...");
        // With no activity recorded, meaning nothing has been shown or it was already hidden, the
        // call does nothing.
        if (context != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    doDestroy();
                    // Lets the activity go with its icon; the show on resume sets these again.
                    context = null;
                    wm = null;
                    listener = null;
                }
            });
        }
    }

    /**
     * Replaces any earlier listener; a null listener turns taps into no-ops.
     */
    public void setListener(IFloatingViewListener listener) {
        this.listener = listener;
    }

    /**
     * Exceptions during teardown or creation, such as a missing window token, are printed and
     * swallowed, so callers get no failure signal.
     */
    public void showFloatView(Activity context, int posX, int posY) {
        Log.d("U8SDK", "show float view...");
        try {
            this.posX = posX;
            this.posY = posY;
            doDestroy();
            createFloatView(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
