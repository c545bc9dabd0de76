/*
 * Base for the app's custom dialogs. It holds the message text and the root content view that each
 * subclass builds, and plays an entry animation when shown. show() runs the fade-in on
 * contentView; when that ends, the child with id dialog_sub_layout is made visible and faded in
 * over 100 ms. dismiss() clears contentView and showing, notifies the optional DismissListener,
 * then closes the window.
 */
package com.lannorio.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.lannorio.common.R;

public abstract class BaseDialog extends Dialog {
    protected final Context context;
    protected Spannable message;
    /**
     * True from the end of a subclass's setupView() until the dialog is dismissed.
     */
    protected boolean showing = false;
    private boolean animating = false;

    /**
     * Root view just below the window's decor view. Subclasses must assign it in setupView()
     * before show() is called, since show() animates it without a null check.
     */
    protected View contentView;
    /**
     * Optional; when non-null it is called on each dismiss(), before the window closes.
     */
    protected DismissListener dismissListener;

    private Animation showSubLayoutAnim = new AlphaAnimation(0.0f, 1.0f);
    private Animation hideSubLayoutAnim = new AlphaAnimation(1.0f, 0.0f);
    private Animation fadeInAnim;
    private Animation fadeOutAnim;

    public BaseDialog(Context context, Spannable message) {
        super(context);

        // Both sub-layout fades last 100 ms; the outer fade timing comes from the anim resources.
        showSubLayoutAnim.setDuration(100);
        hideSubLayoutAnim.setDuration(100);
        fadeInAnim = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        fadeOutAnim = AnimationUtils.loadAnimation(context, R.anim.fade_out);

        fadeInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // dismiss() nulls contentView, so a dialog closed during the fade-in skips the
                // sub-layout step here.
                if (contentView != null) {
                    View subLayout = contentView.findViewById(R.id.dialog_sub_layout);
                    subLayout.setVisibility(View.VISIBLE);
                    subLayout.startAnimation(showSubLayoutAnim);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        hideSubLayoutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                View subLayout = contentView.findViewById(R.id.dialog_sub_layout);
                subLayout.setVisibility(View.GONE);
                contentView.startAnimation(fadeOutAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                contentView = null;
                showing = false;
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
                animating = false;

                dismissInternal();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        this.context = context;
        this.message = message;
    }

    private void dismissInternal() {
        super.dismiss();
    }

    @Override
    public void dismiss() {
        // State is reset before super.dismiss(), so the listener already sees showing as false.
        contentView = null;
        showing = false;
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        animating = false;

        super.dismiss();
    }

    @Override
    public void show() {
        // super.show() attaches the window first, so the content view is on screen when its
        // animation starts.
        super.show();
        animating = true;
        contentView.startAnimation(fadeInAnim);
    }



    public interface DismissListener {
        void onDismiss();
    }
}
