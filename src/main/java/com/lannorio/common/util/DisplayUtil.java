/*
 * Returns the default display's width or height in pixels, through Display.getSize on API 14 and
 * later and through the older getWidth and getHeight before that.
 */
package com.lannorio.common.util;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

public class DisplayUtil {
	public static int getScreenWidth(Context ctx) {
        Display display = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = 0;
        // getSize fills a Point in one call; older platforms stay on the getters they have.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
        	Point size = new Point();
        	display.getSize(size);
        	width = size.x;
        }else{
        	width = display.getWidth();  // deprecated
        }
        return width;
	}
	
	public static int getScreenHeight(Context ctx) {
		Display display = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	    int height = 0;
	    
	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
	     	Point size = new Point();
	       	display.getSize(size);
	       	height = size.y;
	    }else{
	       	height = display.getHeight();  // deprecated
	    }
		
	    return height;
	}
}
