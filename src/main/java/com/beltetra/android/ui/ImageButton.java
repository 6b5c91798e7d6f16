/*
 * Shows an ImageView as a two-state button: each drawable setter and each pressed-state change
 * calls showState, which picks the clicked drawable while pressed and otherwise the normal one,
 * also when no clicked drawable is set.
 */
package com.beltetra.android.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A button drawn by its image: the normal drawable, and the clicked drawable while it is pressed.
 */
public class ImageButton extends ImageView {
	private Drawable normalDrawable;
	private Drawable clickedDrawable;

	public ImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void setNormalDrawable(Drawable drawable) {
		normalDrawable = drawable;
		showState();
	}

	public void setClickedDrawable(Drawable drawable) {
		clickedDrawable = drawable;
		showState();
	}

	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);
		showState();
	}

	private void showState() {
		Drawable drawable = isPressed() && clickedDrawable != null ? clickedDrawable : normalDrawable;
		// With neither drawable set, the image is left as it is.
		if (drawable != null) {
			setImageDrawable(drawable);
		}
	}
}
