/*
 * Draws one row of a vote result. Before setDrawButton is called, only the option text is drawn in
 * one colour. After it, the view draws a coloured bar whose width is process percent of the view
 * width, the option text on the left and the whole-number percentage on the right. With animation
 * on, a background thread raises process one step at a time and posts a message to the Handler
 * after each step, so invalidate runs on the view's own thread. Text is cut to at most 14
 * characters before drawing.
 */
package com.selvomex.bbcommunity.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.utils.ValidateHelper;

public class VoteView extends View {
	private int colorIndex;
	private float process;
	private boolean isDeawBackGround =false;
	private String drawText = "";
	private float buttonWidth;
	/**
	 * colorIndex picks from these five colours, so it must be 0 to 4.
	 */
	private int[] arrayColor = { R.color.font_85bc50_1,R.color.font_a5e66a_2,R.color.font_c3f595_3,R.color.font_c2d9ad_4,R.color.font_d3d6d0_5};
	
	/**
	 * A Handler made without arguments uses the looper of the thread that builds the view, so the
	 * animation thread redraws the view through messages instead of touching it directly.
	 */
	Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
        	super.handleMessage(msg);
        	VoteView.this.invalidate();
        };
	};
	
	public VoteView(Context context) {
		super(context);
	}

	public VoteView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VoteView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
		float textSize = getResources().getDimension(R.dimen.x26);
		// The right margin reserves space for the percentage text: the x50 dimension plus one text
		// size, measured from the right edge.
		float marginRightSize = getResources().getDimension(R.dimen.x50) + textSize;
		// This baseline centres the text vertically. With a height of 70 and a text size of 26, it
		// is 35 + 13 = 48.
		float marginTopBottomSize = getHeight()/2 + textSize/2;
		if(isDeawBackGround){
    		
    		paint1.setColor(getResources().getColor(arrayColor[colorIndex]));
			// The bar height comes from the x70 dimension, not from the view height.
			canvas.drawRect(0, 0, getButtonWidth(), getResources().getDimensionPixelOffset(R.dimen.x70), paint1);
			
			paint1.setColor(getResources().getColor(R.color.font_878787));
			paint1.setTextSize(textSize);
			canvas.drawText(drawText, 50f, marginTopBottomSize, paint1);
			
			paint1.setColor(getResources().getColor(R.color.lightgray));
			paint1.setTextSize(textSize);
			// The percentage is cut to a whole number, so 42.7 shows as "42%".
			canvas.drawText((int) process+"%", getWidth()-marginRightSize, marginTopBottomSize, paint1);
			
    	}else{
    		paint1.setColor(getResources().getColor(R.color.e76882));
			paint1.setTextSize(getResources().getDimension(R.dimen.x26));
			canvas.drawText(drawText, 50f, marginTopBottomSize, paint1);
    	}
		
		this.setEnabled(false); 
		this.setFocusable(false);
		this.setEnabled(false);
	}
	
	public void setDrawButton(final int colorIndex,final float process, boolean columnAnimation , final String drawText){
		isDeawBackGround = true ;
		if(columnAnimation){
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// The loop steps i in whole numbers while i is at most process. A target of
					// 42.7 stops at 42, so the animated bar ends at 42, not 42.7. With 3 ms
					// between steps, this takes about 130 ms.
					for(int i  = 0 ; i<=process ; i++){
			    		VoteView.this.colorIndex = colorIndex;
			    		VoteView.this.process = i;
			    		VoteView.this.drawText = drawText;
			    		subDrawTetx();
						handler.sendEmptyMessage(0);
						
						try {
							Thread.sleep(3);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						
			    	}
				}
			}).start();
		}else{
			this.colorIndex = colorIndex;
    		this.process = process;
    		this.drawText = drawText;
			handler.sendEmptyMessage(0);
		}
	}
	
	public float getButtonWidth(){
		// The width is recomputed from process on every call, so 0 gives an empty bar.
		if(process>=0)
		buttonWidth = getWidth() * (process/100f);
		return buttonWidth;
	}
	
	public void setDrawText(String drawText){
		this.drawText = drawText;
		subDrawTetx();
		invalidate();
	};
	
	public void subDrawTetx(){
		if(ValidateHelper.isNotEmptyString(drawText)){
			// A text of 15 or more characters is cut to its first 14. A 20-character text keeps 14
			// characters, and a 14-character text is left unchanged.
			if(drawText.length()>=15){
				drawText = drawText.substring(0, 14);
			}
		}
	};
}
