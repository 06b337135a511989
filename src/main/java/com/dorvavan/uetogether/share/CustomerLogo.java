/*
 * Holds the click handler, the enabled and disabled bitmaps and the label for one custom share
 * entry.
 */
package com.dorvavan.uetogether.share;

import android.graphics.Bitmap;
import android.view.View;

public class CustomerLogo {

	public View.OnClickListener listener;
	public Bitmap enableLogo;
	public Bitmap disableLogo;
	public String label;
}
