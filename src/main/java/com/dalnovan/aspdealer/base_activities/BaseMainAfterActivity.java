/*
 * Holds back-key handling for screens that derive from it: when contextMenu is set and visible, a
 * back key release fades it out over 100 ms and the key is consumed; otherwise the key goes on to
 * the default handling.
 */
package com.dalnovan.aspdealer.base_activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewPropertyAnimator;

public abstract class BaseMainAfterActivity extends AppCompatActivity {



    private AnimatorListenerAdapter hideListener;

    private View contextMenu;


    /**
     * Fades the menu to alpha 0 with hideListener attached, in the same way as the main screen's
     * hide.
     */
    private void hideContextMenu() {
        ViewPropertyAnimator anim = ViewPropertyAnimator.animate(contextMenu);
        anim.setDuration(100L);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setListener(hideListener);
        anim.alpha(0.0f);
        anim.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }



    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = false;

        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            // contextMenu is never assigned in this class
            if (contextMenu != null && contextMenu.getVisibility() == View.VISIBLE) {
                hideContextMenu();
                handled = true;
            }
        }
        // An unconsumed key falls through to the superclass.
        return handled ? true : super.onKeyUp(keyCode, event);
    }
}
