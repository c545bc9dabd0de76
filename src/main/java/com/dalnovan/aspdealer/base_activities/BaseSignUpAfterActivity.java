/*
 * Makes a back key release fade out a designated view instead of running the default back
 * handling, while that view is set and visible. fadeOutView animates targetView's alpha to zero
 * and hands completion to listener; onKeyUp decides, per release, whether to fade or pass the
 * event on.
 */
package com.dalnovan.aspdealer.base_activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewPropertyAnimator;

public abstract class BaseSignUpAfterActivity extends AppCompatActivity{

    private View targetView;
    private AnimatorListenerAdapter listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs a 100 ms accelerate-decelerate fade of targetView to full transparency, with listener
     * notified of animation events.
     */
    private void fadeOutView(){
        ViewPropertyAnimator propAnimator = ViewPropertyAnimator.animate(targetView);
        propAnimator.setDuration(100);
        propAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        propAnimator.setListener(listener);
        // Only alpha changes here, so visibility stays VISIBLE unless listener changes it.
        propAnimator.alpha(0.0f);
        propAnimator.start();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = true;
        // Only a back key release with targetView set and visible is consumed here (result stays
        // true). Every other key event goes to the default handling.
        if(event.getAction() == KeyEvent.ACTION_UP){
            if(keyCode == KeyEvent.KEYCODE_BACK && targetView != null && targetView.getVisibility() == View.VISIBLE){
                fadeOutView();
            }else{
                result =  super.onKeyUp(keyCode, event);
            }
        }else{
            result =  super.onKeyUp(keyCode, event);
        }
        return result;
    }
}
