/*
 * Declares what an image view must offer: content mode, zoom limits, layout parameters, a bitmap,
 * redraw and a long-click listener.
 */
package com.ralvono.extendedcontrols.image;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

public interface IAdvancedImageView {
	void setContentMode(String value);
	void setLayoutParams(ViewGroup.LayoutParams layoutParams);
	void setMinZoom(float minZoom);
	void setMaxZoom(float maxZoom);
	void invalidate();
	void setImageBitmap(Bitmap bitmap);
	void setOnLongClickListener(View.OnLongClickListener onLongClickListener);
}
