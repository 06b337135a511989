/*
 * Sizing runs in onCreate, which the platform calls once before the dialog is first shown, so a
 * subclass's mWidth and mHeight must return their final values by then.
 */
package com.dorvavan.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * A dialog in the given theme that sizes its window when it is first shown: initSize applies
 * mWidth() and mHeight() in pixels, 0 leaving that side to the content. Subclasses that place the
 * window themselves override initSize.
 */
public class BaseDialog extends Dialog {

	public BaseDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSize();
	}

	public void initSize() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Any value of 0 or below, MATCH_PARENT (-1) included, falls back to WRAP_CONTENT, so a
		// full-width dialog has to return a pixel width such as the screen's widthPixels.
		lp.width = mWidth() > 0 ? mWidth() : ViewGroup.LayoutParams.WRAP_CONTENT;
		lp.height = mHeight() > 0 ? mHeight() : ViewGroup.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(lp);
	}

	protected int mWidth() {
		return 0;
	}

	protected int mHeight() {
		return 0;
	}
}
