/*
 * Shows a message in a custom toast layout: showWithDuration inflates the toast layout, puts the
 * text into its ToastText view, centres the toast with a vertical offset from a dimension resource
 * and shows it. show is a shorthand that always passes 500 as the duration. A null context returns
 * without showing anything, and an exception during inflation or display goes to Logger instead of
 * propagating.
 */
package com.lannorio.common.toast;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lannorio.common.R;
import com.lannorio.common.util.Logger;

public class ToastUtil {
    public static void show(Context context, String strToast){
        showWithDuration(context, strToast, 500);
    }
    
    public static void showWithDuration(Context context, String strToast, int duration){
        if(context == null)
            return;
        
        try {
            LayoutInflater inflater = LayoutInflater.from(context);
            
            //inflate with null root !
            View layout = inflater.inflate(R.layout.toast, null);
            TextView text = (TextView) layout.findViewById(R.id.ToastText);
            text.setText(strToast);
            
            Toast toast = new Toast(context);
            // getDimensionPixelSize turns toast_top_margin into whole pixels, and that value
            // becomes the vertical offset from the centred position.
            toast.setGravity(Gravity.CENTER, 0, context.getResources().getDimensionPixelSize(R.dimen.toast_top_margin));
            toast.setDuration(duration);
            toast.setView(layout);
            toast.show();
        }catch(Exception e) {
            Logger.logException(e.getMessage(), e);
        }
        
    }
}
