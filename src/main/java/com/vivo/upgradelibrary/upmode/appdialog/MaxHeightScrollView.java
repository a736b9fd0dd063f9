/*
 * A ScrollView whose height is capped at MAX_HIGH dp (253 by default). On the first measure the
 * cap is turned into pixels and kept in maxHeight. Any parent height at or above the cap is then
 * replaced by an AT_MOST spec of the cap.
 */
package com.vivo.upgradelibrary.upmode.appdialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MaxHeightScrollView extends ScrollView {

	/**
	 * Cap in dp. It is read only while maxHeight is 0, so changing it after the first measure has
	 * no effect.
	 */
	public float MAX_HIGH = 253f;
	public int maxHeight;


	public MaxHeightScrollView(Context context) {
		this(context, null);
	}

	public MaxHeightScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}


	public int dp2px(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel, e.g. 253 dp at density 2.75 is 695.75 + 0.5 = 696.25, which
		// gives 696 px.
		return (int) (dp * density + 0.5f);
	}

	@Override 
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// Computed lazily on the first measure; setting maxHeight to a nonzero pixel value
		// beforehand overrides the dp cap.
		if(0 == maxHeight){
			maxHeight = dp2px(getContext(),MAX_HIGH);
		}
		// A spec size below the cap is passed through unchanged, whatever its mode.
		if (heightSize < maxHeight) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			// AT_MOST lets shorter content keep its own height while taller content scrolls within
			// the cap.
			super.onMeasure(widthMeasureSpec,MeasureSpec.makeMeasureSpec(
					maxHeight, MeasureSpec.AT_MOST));
		}
	}

}
