/*
 * Draws a loading image turning around its centre. The first onSizeChanged stores the size and
 * loads the bitmaps, scaled square to the view width, and onDraw needs them before it can draw.
 * WheelHandler drives the animation: each message redraws the view and, while spinning is set,
 * advances angle and schedules the next message after delayMillis. startSpinning, stopSpinning and
 * setProgress switch that loop.
 */
package com.lannorio.common.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.lannorio.common.R;

import java.lang.ref.WeakReference;
import java.util.Random;

public class ProgressWheel extends View {
	
	private int height = 0;
	private int width = 0;

	private Bitmap[] bitmaps;
	private int[] resourceIds = {
			R.drawable.loading1
	};
	private float size = 100f;
	private Paint paint = new Paint();
	private Matrix matrix = new Matrix();
	// 원이 돌아가는 각도, 초기값 0~360도
	int angle = 0;
	// 원이 회전하는 속도
	private int speed = 4;
	// 원이 얼마나 자랄것인가.. 360 + arcLength 까지 가면 속도가 빨라질 것임.
	private int arcLength = 0;
	// 위에꺼 계산하기 위한 회전수 
	private int arcMultiplier = 6;
	// delay
	private int delayMillis = 0;
	// flag
	boolean spinning = false;
	// counter
	private int frameIndex = 0;
	
	private WheelHandler handler;
	
	/**
	 * Holds the view only weakly, so queued messages do not keep it alive; once it is collected,
	 * messages are ignored.
	 */
	private static class WheelHandler extends Handler {
		private WeakReference<ProgressWheel> wheelRef;
		public WheelHandler(ProgressWheel wheel) {
			wheelRef = new WeakReference<ProgressWheel>(wheel);
		}

		@Override
		public void handleMessage(Message msg) {
			if(wheelRef.get() == null) {
				return;
			}
			wheelRef.get().invalidate();

			// With speed 4 and multiplier 6, angle goes 4, 14 and so on to 354. The next step
			// reaches 364, which raises arcLength to 12, resets angle to 0 and advances the frame.
			// The step after that lands on 16.
			if(wheelRef.get().spinning){
				//inc angle
				wheelRef.get().angle += (wheelRef.get().speed + wheelRef.get().arcLength);

				//calc bump difference
				wheelRef.get().arcLength = wheelRef.get().arcMultiplier * ((wheelRef.get().angle + 360) / 360);

				// reset angle at end
				if (wheelRef.get().angle > 360) {
					wheelRef.get().angle = 0;
					wheelRef.get().frameIndex ++ ;
				}
				if(null != wheelRef.get().bitmaps){
					if(wheelRef.get().frameIndex >= wheelRef.get().bitmaps.length){
						wheelRef.get().frameIndex = 0;
					}
				}
				// Rescheduling happens only in this branch, so clearing spinning ends the loop.
				sendEmptyMessageDelayed(0, wheelRef.get().delayMillis);
			}

		}

	};
	
	public ProgressWheel(Context ctx, AttributeSet attr) {
		super(ctx, attr);
		shuffle(resourceIds);
		handler = new WheelHandler(this);
	}
	/**
	 * In-place Fisher–Yates shuffle, in which each position from the end swaps with a random index
	 * at or below it; a one-element array is left as it is.
	 */
	private void shuffle(int[] numbers){
		// Shuffling algorithm
		Random rnd = new Random();
		for (int i = numbers.length - 1; i > 0; i--)
		{
			int index = rnd.nextInt(i + 1);
			// Simple swap
			int value = numbers[index];
			numbers[index] = numbers[i];
			numbers[i] = value;
		}
	}
	private void loadBitmaps() {
		bitmaps = new Bitmap[resourceIds.length];
		size = width;

		int i = 0;
		for(int resId : resourceIds) {
			final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
			bitmaps[i] = Bitmap.createScaledBitmap(bitmap, (int)size , (int)size, true);

			Matrix matrix = new Matrix();
			matrix.reset();
			matrix.setRotate(360, size / 2f, size / 2f);
			bitmaps[i] = Bitmap.createBitmap(bitmaps[i], 0, 0, (int)size, (int)size, matrix, true);


			i++;
		}
	}
	
	public void stopSpinning() {
		spinning = false;
		angle = 0;
		handler.removeMessages(0);
	}
	
	public void startSpinning() {
		spinning = true;
		frameIndex = 0;
		handler.sendEmptyMessage(0);
	}
	
	public int getDelayMillis() {
		return delayMillis;
	}
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		
		// re centre
		float offsetX = Math.abs(size - width) / 2f;
		// size equals the width, so only the vertical offset can be non-zero: a 200 by 300 view
		// gives offsetY 50.
		float offsetY = Math.abs(size - height) / 2f;
		
		matrix.reset();
		matrix.setRotate(angle, size / 2f, size / 2f);
		matrix.postTranslate(offsetX, offsetY);

		if(frameIndex > bitmaps.length) {
			frameIndex = 0;
		}

		canvas.drawBitmap(bitmaps[frameIndex], matrix, paint);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Bitmaps load only on the first non-zero size; later size changes keep the original
		// bitmaps and dimensions.
		if(this.width == 0 && this.height == 0) {
			this.width = w;
			this.height = h;
	
			loadBitmaps();
			
			invalidate();
		}
	}
	
	public void setDelayMillis(int delayMillis) {
		this.delayMillis = delayMillis;
	}
	
	/**
	 * The argument is used as is as the rotation in degrees; with spinning cleared, the message
	 * only redraws once.
	 */
	public void setProgress(int percentage) {
		spinning = false;
		angle = percentage;
		handler.sendEmptyMessage(0);
	}

}
