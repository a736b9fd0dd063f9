/*
 * Builds a dialog body in code as a vertical LinearLayout with a white rounded background, a bold
 * title, a content text and a row of zero, one or two buttons. initViews adds these in that order,
 * so the title is child 0, the content child 1 and the button row child 2. The views are created
 * empty; callers set text and click handlers through the getters. getDefaultLayoutParams gives a
 * centered size 324dp wide for placing the view.
 */
package com.vivo.sdkplugin.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ButtonDialogView extends LinearLayout {


	public enum ButtonType {
		TYPE_NO_BUTTON,
		TYPE_ONE_BUTTON,
		TYPE_TWO_BUTTON
	}

	/**
	 * Raw pixels, not dp, so the rounded corners look smaller on denser screens.
	 */
	public int cornerRadius = 20;
	public Context context;
	public TextView titleTextView;
	public TextView contentView;
	public ButtonType buttonType;
	public TextView leftButton;
	public TextView rightButton;

	public ButtonDialogView(Context context) {
		super(context);
		// Must be set before initViews, since dpToPx and every child view use this field.
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);
		buttonType = ButtonType.TYPE_TWO_BUTTON;
		initViews();
	}

	public ButtonDialogView(Context context, ButtonType buttonType) {
		super(context);
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);
		this.buttonType = buttonType;
		initViews();
	}

	private void initViews() {
		applyCornerBackground();
		addTitle();
		addContent();
		addButtonRow();
	}

	private void addTitle() {
		TextView textView = new TextView(context);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(16));
		textView.setTextColor(Color.BLACK);
		textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		LayoutParams lp = generateDefaultLayoutParams();
		lp.width = LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		lp.topMargin = (int) dpToPx(20);
		addView(textView, lp);
		titleTextView = textView;
	}

	public void addContent() {
		TextView textView = new TextView(context);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(14));
		textView.setTextColor(Color.BLACK);
		LayoutParams lp = generateDefaultLayoutParams();
		lp.width = LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		lp.topMargin = (int) dpToPx(12);
		lp.bottomMargin = (int) dpToPx(19);
		addView(textView, lp);
		contentView = textView;
	}

	private void addButtonRow() {
		LinearLayout buttonRow = new LinearLayout(context);
		buttonRow.setOrientation(LinearLayout.HORIZONTAL);
		buttonRow.setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.bottomMargin = (int) dpToPx(20);

		// TYPE_NO_BUTTON still adds an empty row with its 20dp bottom margin. With no buttons, or
		// with only the right one, the getter for a button that was not built returns null.
		if (buttonType == ButtonType.TYPE_TWO_BUTTON) {
			addLeftButton(buttonRow);
			addRightButton(buttonRow);
		} else if (buttonType == ButtonType.TYPE_ONE_BUTTON) {
			// The single button still gets the 16dp left margin, so it sits slightly right of the
			// row's center.
			addRightButton(buttonRow);
			buttonRow.setGravity(Gravity.CENTER);
		}
		addView(buttonRow, lp);

	}

	private void addRightButton(LinearLayout buttonRow) {
		addRightButton(buttonRow, true);
	}

	private void addRightButton(LinearLayout buttonRow, boolean needMargin) {
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(16));
		// Each button is 140dp by 40dp; with two buttons the row needs 16+140+16+140 = 312dp,
		// which fits inside the 324dp width from getDefaultLayoutParams.
		LayoutParams lp = new LayoutParams((int) dpToPx(140), (int) dpToPx(40));
		if (needMargin) {
			lp.leftMargin = (int) dpToPx(16);
		}
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		textView.setBackgroundDrawable(getRightButtonBgDrawable());
		buttonRow.addView(textView, lp);
		rightButton = textView;
	}

	private void applyCornerBackground() {
		float[] outerRadius = new float[] { cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius };
		RoundRectShape rr = new RoundRectShape(outerRadius, null, null);
		ShapeDrawable drawable = new ShapeDrawable(rr);
		drawable.getPaint().setColor(Color.WHITE);
		setBackgroundDrawable(drawable);
	}

	/**
	 * Converts using the screen density; for example, 16dp becomes 32px at a density of 2.0. All
	 * sizes are computed once, at construction.
	 */
	public float dpToPx(int dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	public TextView getContentView() {
		return contentView;
	}


	private void addLeftButton(LinearLayout buttonRow) {

		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(16));
		textView.setTextColor(Color.parseColor("#5C81FF"));

		LayoutParams lp = new LayoutParams((int) dpToPx(140), (int) dpToPx(40));
		lp.leftMargin = (int) dpToPx(16);
		lp.gravity = Gravity.CENTER_HORIZONTAL;

		textView.setBackgroundDrawable(getLeftButtonBgDrawable());
		buttonRow.addView(textView, lp);
		leftButton = textView;
	}

	private GradientDrawable getDefaultButtonBgDrawable() {
		GradientDrawable gd = new GradientDrawable();
		// Also raw pixels, like cornerRadius.
		gd.setCornerRadius(20.0f);
		gd.setShape(GradientDrawable.RECTANGLE);
		return gd;
	}

	private Drawable getLeftButtonBgDrawable() {
		GradientDrawable gd = getDefaultButtonBgDrawable();
		// The left button has no fill color, so the dialog background shows through its 1dp accent
		// outline. The right button is filled with the same accent color and has white text.
		gd.setStroke((int) dpToPx(1), Color.parseColor("#5C81FF"));
		return gd;
	}

	private Drawable getRightButtonBgDrawable() {
		GradientDrawable gd = getDefaultButtonBgDrawable();
		gd.setColor(Color.parseColor("#5C81FF"));
		return gd;
	}

	public TextView getTitleTextView() {
		return titleTextView;
	}

	public LayoutParams getDefaultLayoutParams() {
		LayoutParams lp = new LayoutParams((int) dpToPx(324), LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		return lp;
	}

	public TextView getLeftButton() {
		return leftButton;
	}

	public TextView getRightButton() {
		return rightButton;
	}
}
