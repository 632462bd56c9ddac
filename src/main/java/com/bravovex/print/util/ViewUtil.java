/*
 * Static helpers that each build a fresh animation for one View and start it at once, with no
 * state kept between calls. Some use the older view animations (scale, translate, alpha, rotate).
 * These change only how the view is drawn, so without fill the view snaps back when they end.
 * Others use ObjectAnimator in an AnimatorSet, which changes the view's real rotation, scale,
 * translationY or alpha, so the end value stays. Many helpers take an isOpen flag and attach
 * listeners that set visibility or enabled state at start or end, so that flag decides where the
 * view ends up. A separate helper hides the soft keyboard.
 */
package com.bravovex.print.util;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;

public class ViewUtil {

    /**
     * Hides the keyboard only when the activity has a focused view, because
     * hideSoftInputFromWindow needs that view's window token; with no focus nothing happens.
     * HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
     */
    public static void hideInputManager(Activity activity) {
        InputMethodManager imm;
        if (activity.getCurrentFocus() != null) {
            imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 对View进行缩放
     */
    public static void ScaleAnimationXY(final View start) {
        // One pulse: grows to 110% about the view's centre (pivots 0.5, 0.5 of itself) over 500
        // ms, then the end listener starts a second 500 ms scale from 110% back to 100%, about 1 s
        // in total.
        ScaleAnimation animation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        animation.setDuration(500);
        animation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The shrink-back is chained from onAnimationEnd rather than set as a repeat, so
                // it starts on the same view only after the growth finishes.
                Animation animation2 = new ScaleAnimation(1.1f, 1.0f, 1.1f, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                        0.5f);
                animation2.setDuration(500);

                start.startAnimation(animation2);
            }
        });
        start.startAnimation(animation);
    }


    /**
     * 对View进行缩放
     */
    public static void ScaleAnimationXYSmallBig(boolean isOpen, final View start, AnimationListener animationListener) {
        // isOpen shrinks to 95% about the centre; otherwise the view grows by 20/19 ≈ 1.0526, the
        // inverse of 0.95, since 0.95 × 20/19 = 1.0. No fill is set, so the scale is not kept
        // after 300 ms; the caller's listener gets start and end.
        ScaleAnimation animation;
        if (isOpen) {
            animation = new ScaleAnimation(1.0f, 0.95f, 1.0f, 0.95f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
        } else {
            animation = new ScaleAnimation(1.0f, 20 / 19.0f, 1.0f, 20 / 19.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
        }
        animation.setDuration(300);
        animation.setAnimationListener(animationListener);
        start.startAnimation(animation);
    }


    /**
     * Vertical unfold and fold with width unchanged. When closed, Y scales 0→1 with the pivot at
     * the top edge (pivotY 0), so the view opens downward. When open, Y scales 1→0 with the pivot
     * at the bottom edge (pivotY 1), and the view is set GONE at the end.
     */
    public static void ScaleAnimation(boolean isOpen, final View start) {
        ScaleAnimation animation;
        if (!isOpen) {
            animation = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.0f);
        } else {
            animation = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
        }
        animation.setDuration(500);
        // Made visible before either direction starts, so even a GONE view is drawn while it
        // animates; only the folding branch hides it again, in onAnimationEnd.
        start.setVisibility(View.VISIBLE);
        if (!isOpen) {
            start.setVisibility(View.VISIBLE);
        } else {
            animation.setAnimationListener(new AnimationListener() {
                public void onAnimationStart(Animation animation) {

                }

                public void onAnimationEnd(Animation animation) {

                    start.setVisibility(View.GONE);
                }

                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        start.startAnimation(animation);
    }

    /**
     * Slides by one full own height over 500 ms: upward to -1 height when isOpen is false,
     * downward to +1 height when true. Fill is off, so the view is drawn at its laid-out position
     * again afterwards; any hiding is up to the caller's listener.
     */
    public static void TranslateAnimation_FirstPageItem(boolean isOpen, final View start, AnimationListener animationListener) {

        TranslateAnimation animation;
        if (!isOpen) {
            animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                    0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, -1f);
        } else {
            animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                    0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
        }

        animation.setDuration(500);
        animation.setFillEnabled(false);
        animation.setAnimationListener(animationListener);
        start.startAnimation(animation);


    }


    public static void TranslateXYAnimation_FirstPageItem(final View start, float from_x, float to_x, float from_y, float to_y, AnimationListener animationListener) {
        // Offsets are absolute pixels from the laid-out position, e.g. from_x 0, to_x 100 draws
        // the view moving 100 px right over 400 ms, then back in place once it ends.
        TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, from_x,
                TranslateAnimation.ABSOLUTE, to_x,
                TranslateAnimation.ABSOLUTE, from_y,
                TranslateAnimation.ABSOLUTE, to_y);
        animation.setDuration(400);
        animation.setAnimationListener(animationListener);
        start.startAnimation(animation);
    }


    public static void AlphaView_FirstPageItem(View start, AnimationListener animationListener) {

        // A null view is skipped, and then the listener is never called. The 500 ms fade from
        // opaque to clear is not kept, so the view shows again at the end unless the listener
        // hides it.
        if (start != null) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
            alphaAnimation.setDuration(500);
            alphaAnimation.setAnimationListener(animationListener);
            start.startAnimation(alphaAnimation);
        }
    }

    public static void ScaleAnimationY_FirstPageItem_CreateEvent(View start) {

        // Stretches height from 50% to 100% about the vertical centre in 100 ms; width stays 1.0.
        ScaleAnimation animation = new ScaleAnimation(1.0f, 1.0f, .5f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        animation.setDuration(100);
        start.startAnimation(animation);
    }

    /**
     * @param isOpen 为true 从下方滑入并显示  否则滑出后隐藏
     * @param start
     */
    public static void TranslationAnimationY_FirstPageItem_CreateEvent(boolean isOpen, final View start, long duration) {

        // Opening slides the view up from one own height below into place. VISIBLE is set in
        // onAnimationStart, not before. Closing slides it down one height and sets GONE at the
        // end. Both use the caller's duration.
        TranslateAnimation animation;
        if (isOpen) {
            animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                    0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 1f,
                    TranslateAnimation.RELATIVE_TO_SELF, -0.0f);

            animation.setAnimationListener(new AnimationListener() {
                public void onAnimationStart(Animation animation) {

                    start.setVisibility(View.VISIBLE);
                }

                public void onAnimationEnd(Animation animation) {


                }

                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else {
            animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                    0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, -0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 1f);
            animation.setAnimationListener(new AnimationListener() {
                public void onAnimationStart(Animation animation) {

                }

                public void onAnimationEnd(Animation animation) {

                    start.setVisibility(View.GONE);
                }

                public void onAnimationRepeat(Animation animation) {
                }
            });
        }

        animation.setDuration(duration);
        start.startAnimation(animation);


    }

    /**
     * Opening (isOpen false) slides the view down from one own height above into place. Closing
     * slides it up by one height, then sets GONE. Each takes 200 ms.
     */
    public static void TranslateAnimation(boolean isOpen, final View start) {
        TranslateAnimation animation;
        if (!isOpen) {
            animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                    0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0f);
        } else {
            animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                    0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0f,
                    TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
        }
        animation.setDuration(200);
        // The view is made visible first so either slide is drawn; only the closing path hides it
        // afterwards.
        start.setVisibility(View.VISIBLE);
        if (!isOpen) {
            start.setVisibility(View.VISIBLE);
        } else {
            animation.setAnimationListener(new AnimationListener() {
                public void onAnimationStart(Animation animation) {

                }

                public void onAnimationEnd(Animation animation) {

                    start.setVisibility(View.GONE);
                }

                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        start.startAnimation(animation);
    }

    /**
     * 将上方图片 隐藏起来
     *
     * @param isOpen 如果为false   隐藏  否则显示
     * @param start
     */
    public static void RotateView(boolean isOpen, final View start) {
        // Hiding rotates the view 0→90° about its centre while fading 1→0, then disables it.
        // Showing rotates 90→0° while fading in, then re-enables it. A null view does nothing. The
        // view stays laid out throughout; only enabled state, not visibility, changes.
        if (start != null) {
            RotateAnimation animation;
            // false keeps each child's own interpolator instead of sharing one set on the
            // AnimationSet.
            final AnimationSet animationSet = new AnimationSet(false);
            if (!isOpen) {
                animation = new RotateAnimation(0.0f, 90.0f, RotateAnimation.RELATIVE_TO_SELF,
                        0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);

                AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
                alphaAnimation.setDuration(500);
                alphaAnimation.setFillAfter(true);
                // setEnabled(false) runs only when the fade finishes, so the view still takes
                // input during the 500 ms fade-out.
                alphaAnimation.setAnimationListener(new AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {


                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {


                        start.setEnabled(false);

                    }
                });
                animationSet.addAnimation(alphaAnimation);

            } else {
                animation = new RotateAnimation(90.0f, -0.0f, RotateAnimation.RELATIVE_TO_SELF,
                        0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);

                AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
                alphaAnimation.setDuration(500);
                alphaAnimation.setFillAfter(true);
                alphaAnimation.setAnimationListener(new AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {


                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {


                        start.setEnabled(true);

                    }
                });
                animationSet.addAnimation(alphaAnimation);


            }


            // Rotation gets the same 500 ms as the fade, so both finish together.
            animation.setDuration(500);
            animation.setFillAfter(true);

            animationSet.addAnimation(animation);
            // Fill on the set keeps the final rotation and alpha drawn after the end, so a hidden
            // view stays turned and transparent until the opposite call.
            animationSet.setFillAfter(true);
            start.startAnimation(animationSet);
        }
    }


    /**
     * 旋转View
     *
     * @param isOpen 如果为true   从90度转回0度  否则从0度转到90度
     * @param convert
     */
    public static void RotateViewWall(boolean isOpen, View convert) {
        // The one slot holds a rotation property animator: 0→90° when closing, 90→0° when opening.
        // Because it sets the real rotation property, the angle persists after 150 ms.
        @SuppressWarnings("unchecked")

        Animator mAnimators[] = new Animator[1];
        if (convert != null) {
            if (!isOpen) {
                mAnimators[0] = ObjectAnimator.ofFloat(convert, "rotation", 0.0f, 90.0f);
            } else {
                mAnimators[0] = ObjectAnimator.ofFloat(convert, "rotation", 90.0f, 0f);
            }
        }
        AnimatorSet mAnimatorSet;
        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.setDuration(150);
        mAnimatorSet.playTogether(mAnimators);
        mAnimatorSet.start();

    }

    /**
     * 对View进行缩放
     */
    public static void ScaleView(boolean isOpen, View convert) {
        // Two slots scale X and Y together between 1 and 1.5 (opening grows, closing shrinks).
        // setDuration on the set gives both 150 ms. As property animators, the 150% size stays
        // until the closing call.
        @SuppressWarnings("unchecked")

        Animator mAnimators[] = new Animator[2];
        if (convert != null) {
            if (isOpen) {
                mAnimators[0] = ObjectAnimator.ofFloat(convert, "scaleX", 1f, 1.5f);
                mAnimators[1] = ObjectAnimator.ofFloat(convert, "scaleY", 1f, 1.5f);
            } else {
                mAnimators[0] = ObjectAnimator.ofFloat(convert, "scaleX", 1.5f, 1f);
                mAnimators[1] = ObjectAnimator.ofFloat(convert, "scaleY", 1.5f, 1f);
            }
        }
        AnimatorSet mAnimatorSet;
        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.setDuration(150);
        mAnimatorSet.playTogether(mAnimators);
        mAnimatorSet.start();

    }


    /**
     * 透明度动画
     *
     * @param isOpen 为true 淡出  否则淡入
     * @param start
     */
    public static void AlphaView(boolean isOpen, View start, int openDuration, int closeDuration) {

        // isOpen fades out 1→0 over openDuration; otherwise it fades in 0→1 over closeDuration. A
        // null view does nothing. No fill is set, so after a fade-out the view is drawn opaque
        // again.
        if (start != null) {
            if (isOpen) {
                AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
                alphaAnimation.setDuration(openDuration);
                alphaAnimation.setAnimationListener(new AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {


                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {


                    }
                });
                start.startAnimation(alphaAnimation);
            } else {
                AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
                alphaAnimation.setDuration(closeDuration);
                alphaAnimation.setAnimationListener(new AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {


                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {


                    }
                });
                start.startAnimation(alphaAnimation);
            }
        }

    }

    /**
     * 当收到消息时  ，消息从屏幕上方掉下
     *
     * @param isOpen 为true   消失   否则显示
     * @param o_new_msg
     */
    public static void playTogetherAnimation(final boolean isOpen, final View o_new_msg) {

        if (o_new_msg != null) {
            // measure(0, 0) passes MeasureSpec UNSPECIFIED for both axes, so the height is the
            // view's wanted height even before layout or while GONE.
            o_new_msg.measure(0, 0);
            float height = o_new_msg.getMeasuredHeight();

            @SuppressWarnings("unchecked")
            Animator mAnimators[] = new Animator[2];
            if (!isOpen) {
                // The start offset is the height plus 500 px above, e.g. 80 px gives translationY
                // -580→0, while alpha rises 0.8→1.
                mAnimators[0] = ObjectAnimator.ofFloat(o_new_msg, "translationY", -height - 500, 0.0f);
                mAnimators[1] = ObjectAnimator.ofFloat(o_new_msg, "alpha", .8f, 1f);
            } else {
                // Hiding reverses the slide to -(height + 500) while alpha drops only to 0.9; GONE
                // in the end listener is what removes it.
                mAnimators[0] = ObjectAnimator.ofFloat(o_new_msg, "translationY", 0f, (-height - 500));
                mAnimators[1] = ObjectAnimator.ofFloat(o_new_msg, "alpha", 1f, .9f);
            }


            AnimatorSet mAnimatorSet = new AnimatorSet();
            mAnimatorSet.playTogether(mAnimators);
            // The set's 300 ms duration overrides both animators, so slide and alpha stay in step.
            mAnimatorSet.setDuration(300);
            mAnimatorSet.addListener(new AnimatorListener() {


                @Override
                public void onAnimationStart(Animator animator) {
                    // Only the showing path makes the view VISIBLE, and it does so at start so the
                    // drop-in is seen.
                    if (!isOpen) {
                        o_new_msg.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (isOpen) {
                        o_new_msg.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }
            });
            mAnimatorSet.start();

        }


    }

}
