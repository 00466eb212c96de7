/*
 * Runs short tween animations on caller-supplied views: two city labels trading places, two
 * stacked views sliding past each other, and a sliding delete button. Each method builds its
 * animations with a fixed 300 ms duration and starts them on the given views. On API levels below
 * 14, the swap and slide methods skip animation and set the final text or visibility directly. For
 * the swaps, the real text change waits for the end callback of one translation, and the swap
 * button stays disabled until then. No state is kept between calls.
 */
package com.lantalio.atom.bus.utils;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;

/**
 * @description: 动画工具类
 */
public class AnimationUtils {
    /**
     * 城市互换过渡动画
     */
    public static void changeCity(final TextView tvDepCity, final TextView tvArrCity, final Button btnSwap) {
        // The texts are read before anything starts, so the end callback swaps the values as they
        // were at the tap.
        final String depCity = tvDepCity.getText().toString();
        final String arrCity = tvArrCity.getText().toString();
        // Below API 14 there is no animation, and the else branch swaps the texts at once.
        if (Build.VERSION.SDK_INT >= 14) {
            int[] startXY = new int[2];
            // getLocationInWindow fills the array with x and y in window coordinates. Only the y
            // values are used here.
            tvDepCity.getLocationInWindow(startXY);
            int[] endXY = new int[2];
            tvArrCity.getLocationInWindow(endXY);
            // Only a vertical offset is used. For example, with the departure label at y=200 and
            // the arrival label at y=320, transAnimation1 moves the departure label down 120 px
            // and transAnimation2 moves the arrival label up 120 px. The two labels appear to
            // trade places while their layout positions stay the same.
            TranslateAnimation transAnimation1 = new TranslateAnimation(0f, 0f, 0f, endXY[1] - startXY[1]);
            TranslateAnimation transAnimation2 = new TranslateAnimation(0f, 0f, 0f, startXY[1] - endXY[1]);
            transAnimation1.setDuration(300);
            transAnimation2.setDuration(300);
            // Only the first translation has a listener. Both translations run 300 ms, so its end
            // marks the end of the whole swap.
            transAnimation1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The button stays disabled while the labels move, so a second tap cannot
                    // start an overlapping swap.
                    btnSwap.setEnabled(false);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    btnSwap.setEnabled(true);
                    // The real texts are swapped only after the labels have visually crossed.
                    // Neither translation fills after, so each label is drawn back at its own
                    // layout spot, now showing the other text.
                    tvDepCity.setText(arrCity);
                    tvArrCity.setText(depCity);
                    // 零位移动画，重置两个文本的动画状态
                    TranslateAnimation transAnimation = new TranslateAnimation(0f, 0f, 0f, 0f);
                    // The 1 ms duration makes the reset pass unnoticeable. One instance is started
                    // on both labels.
                    transAnimation.setDuration(1);
                    tvDepCity.startAnimation(transAnimation);
                    tvArrCity.startAnimation(transAnimation);
                }
            });
            // Turns the button 180° about its centre. setFillAfter keeps it drawn at 180°
            // afterwards, and each call builds a new rotation that starts again from 0°.
            RotateAnimation roAnimation = new RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            roAnimation.setDuration(300);
            roAnimation.setFillAfter(true);
            roAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            transAnimation1.setInterpolator(new AccelerateDecelerateInterpolator());
            transAnimation2.setInterpolator(new AccelerateDecelerateInterpolator());
            // All three animations are started together, so the button turns while the labels
            // move.
            btnSwap.startAnimation(roAnimation);
            tvDepCity.startAnimation(transAnimation1);
            tvArrCity.startAnimation(transAnimation2);
        } else {
            tvDepCity.setText(arrCity);
            tvArrCity.setText(depCity);
        }
    }

    /**
     * 水平方向切换
     */
    public static void changeCityHorizontal(final TextView tvDepCity, final TextView tvArrCity, final Button btnSwap) {
        // As in changeCity, the texts are captured before the animation so the end callback uses
        // the values at the tap.
        final String depCity = tvDepCity.getText().toString();
        final String arrCity = tvArrCity.getText().toString();
        if (Build.VERSION.SDK_INT >= 14) {
            int[] startXY = new int[2];
            tvDepCity.getLocationInWindow(startXY);
            int[] endXY = new int[2];
            tvArrCity.getLocationInWindow(endXY);
            // Unlike changeCity, both axes are used. For example, with the departure label at
            // (40,200) and the arrival label at (260,200), the first label moves +220 px in x and
            // 0 in y, and the second moves −220 px. This suits labels placed side by side.
            TranslateAnimation transAnimation1 = new TranslateAnimation(0f, endXY[0] - startXY[0], 0f, endXY[1] - startXY[1]);
            TranslateAnimation transAnimation2 = new TranslateAnimation(0f, startXY[0] - endXY[0], 0f, startXY[1] - endXY[1]);
            transAnimation1.setDuration(300);
            transAnimation2.setDuration(300);
            // The end of the first translation again carries the text swap, re-enables the button
            // and runs the 1 ms reset.
            transAnimation1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    btnSwap.setEnabled(false);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    btnSwap.setEnabled(true);
                    tvDepCity.setText(arrCity);
                    tvArrCity.setText(depCity);
                    // 零位移动画，重置两个文本的动画状态
                    TranslateAnimation transAnimation = new TranslateAnimation(0f, 0f, 0f, 0f);
                    transAnimation.setDuration(1);
                    tvDepCity.startAnimation(transAnimation);
                    tvArrCity.startAnimation(transAnimation);
                }
            });
            // No interpolator is set on any animation in this method, so each uses the Animation
            // default.
            RotateAnimation roAnimation = new RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            roAnimation.setDuration(300);
            roAnimation.setFillAfter(true);
            btnSwap.startAnimation(roAnimation);
            tvDepCity.startAnimation(transAnimation1);
            tvArrCity.startAnimation(transAnimation2);
        } else {
            tvDepCity.setText(arrCity);
            tvArrCity.setText(depCity);
        }
    }

    /**
     * 页面切换动画
     *
     * @param from 上方视图
     * @param dest 下方视图
     * @param flag 为true时显示上方视图，否则显示下方视图
     */
    public static void changeTitle(View from, View dest, boolean flag) {
        // Below API 14 the else branch only sets the two visibilities, with no slide.
        if (Build.VERSION.SDK_INT >= 14) {
            ViewParent parent = from.getParent();
            // With no parent there is no height to slide by, so nothing happens at all, not even a
            // visibility change.
            if (parent != null) {
                // Both views are made visible first, so the incoming and outgoing views can be
                // seen during the slide.
                from.setVisibility(View.VISIBLE);
                dest.setVisibility(View.VISIBLE);
                // The parent is assumed to be a ViewGroup. Its measured height H is the slide
                // distance for both views.
                ViewGroup fromParent = (ViewGroup) parent;
                // 上方视图动画
                AnimationSet animationSet1 = new AnimationSet(true);
                // 下方视图动画
                AnimationSet animationSet2 = new AnimationSet(true);
                // When flag is true, `from` slides in from −H to 0 and `dest` slides out from 0 to
                // +H. For example, with H=120, `from` moves from y −120 to 0 and `dest` moves from
                // 0 to 120. Only the translations are added to the sets.
                if (flag) {
                    TranslateAnimation transAnimation = new TranslateAnimation(0f, 0f, -fromParent.getMeasuredHeight(), 0f);
                    AlphaAnimation alphAnimation = new AlphaAnimation(0f, 1f);
                    animationSet1.addAnimation(transAnimation);

                    TranslateAnimation transAnimation2 = new TranslateAnimation(0f, 0f, 0f, fromParent.getMeasuredHeight());
                    AlphaAnimation alphAnimation2 = new AlphaAnimation(1f, 0f);
                    animationSet2.addAnimation(transAnimation2);
                } else {
                    // When flag is false, the directions reverse: `from` slides out from 0 to −H
                    // and `dest` slides in from +H to 0.
                    TranslateAnimation transAnimation = new TranslateAnimation(0f, 0f, 0f, -fromParent.getMeasuredHeight());
                    AlphaAnimation alphAnimation = new AlphaAnimation(0f, 1f);
                    animationSet1.addAnimation(transAnimation);

                    TranslateAnimation transAnimation2 = new TranslateAnimation(0f, 0f, fromParent.getMeasuredHeight(), 0f);
                    AlphaAnimation alphAnimation2 = new AlphaAnimation(1f, 0f);
                    animationSet2.addAnimation(transAnimation2);
                }
                // Both sets share the same 300 ms duration and accelerate interpolator, so the
                // listener on set1 also marks the end of set2.
                animationSet1.setDuration(300);
                animationSet1.setInterpolator(new AccelerateInterpolator());
                animationSet2.setDuration(300);
                animationSet2.setInterpolator(new AccelerateInterpolator());
                animationSet1.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The view that slid out becomes INVISIBLE rather than GONE, so it keeps
                        // its layout space.
                        if (flag) {
                            dest.setVisibility(View.INVISIBLE);
                        } else {
                            from.setVisibility(View.INVISIBLE);
                        }


                    }
                });
                from.startAnimation(animationSet1);
                dest.startAnimation(animationSet2);
            }
        } else {
            if (flag) {
                from.setVisibility(View.VISIBLE);
                dest.setVisibility(View.INVISIBLE);
            } else {
                from.setVisibility(View.INVISIBLE);
                dest.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * 删除按钮动画
     */
    public static void showDeleteBtn(View view, int move, boolean flag) {
        // Positive `move` values slide left when flag is true and come back when it is false.
        TranslateAnimation animation = null;
        if (flag) {// 向左移动
            // Moves from 0 to −move. For example, with move=80 the view is drawn 80 px to the
            // left, and setFillAfter holds it there.
            animation = new TranslateAnimation(0f, -move, 0f, 0f);
        } else {// 向右移动
            // Starts at −move and returns to 0, which reverses the leftward slide.
            animation = new TranslateAnimation(-move, 0f, 0f, 0f);
        }
        animation.setDuration(300);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setEnabled(true);
            }
        });
        // The view is disabled for the 300 ms of the slide and re-enabled in onAnimationEnd.
        view.setEnabled(false);
        view.startAnimation(animation);
    }
}
