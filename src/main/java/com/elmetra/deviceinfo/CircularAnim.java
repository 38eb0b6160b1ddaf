/*
 * Plays a circular reveal across an activity's window. The builder keeps the activity and the
 * trigger view, and go measures the trigger's centre, adds a full-window cover view to the decor
 * view and drives the circle's radius with a ValueAnimator. Each animation frame invalidates the
 * cover, and its onDraw reads the animator's current value, so drawing and timing share that one
 * animator. When the animation ends the listener runs first and the cover is removed after it, so
 * the screen stays covered while the listener works.
 */
package com.elmetra.deviceinfo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;

/**
 * Circular reveal animations: fullActivity(activity, view).go(listener) grows a coloured circle
 * from the view's centre until it covers the window, then calls the listener.
 */
public class CircularAnim {
    private static final long DURATION = 618;

    public interface OnAnimationEndListener {
        void onAnimationEnd();
    }

    public static FullActivityBuilder fullActivity(Activity activity, View triggerView) {
        return new FullActivityBuilder(activity, triggerView);
    }

    public static class FullActivityBuilder {
        private final Activity mActivity;
        private final View mTriggerView;

        FullActivityBuilder(Activity activity, View triggerView) {
            mActivity = activity;
            mTriggerView = triggerView;
        }

        public void go(final OnAnimationEndListener listener) {
            final ViewGroup decorView = (ViewGroup) mActivity.getWindow().getDecorView();
            int[] location = new int[2];
            // This reads the window position of the trigger's top-left corner. The view must
            // already be laid out, or its width and height are zero and the centre falls on that
            // corner.
            mTriggerView.getLocationInWindow(location);
            final int cx = location[0] + mTriggerView.getWidth() / 2;
            final int cy = location[1] + mTriggerView.getHeight() / 2;
            // The circle ends at the window corner farthest from the centre, so it covers it all.
            float radius = (float) Math.hypot(Math.max(cx, decorView.getWidth() - cx),
                    Math.max(cy, decorView.getHeight() - cy));

            // For example, a 1920 by 1080 window with the centre at (200, 300) gives hypot(1720,
            // 780), about 1888.6 pixels, as the final radius.
            final ValueAnimator animator = ValueAnimator.ofFloat(0, radius).setDuration(DURATION);
            final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(ContextCompat.getColor(mActivity, R.color.zeans_n));
            final View cover = new View(mActivity) {
                @Override
                protected void onDraw(Canvas canvas) {
                    canvas.drawCircle(cx, cy, (Float) animator.getAnimatedValue(), paint);
                }
            };
            // Added last, the cover draws above every other child of the decor view.
            decorView.addView(cover, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    cover.invalidate();
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The listener must not be null, or this throws when the animation ends.
                    listener.onAnimationEnd();
                    decorView.removeView(cover);
                }
            });
            animator.start();
        }
    }
}
