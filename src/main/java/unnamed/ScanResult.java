/*
 * An immutable holder: both fields are final and set once in the constructor, and the getters
 * return them as given.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * What the scanner decoded: the code's text and a small grey picture of the frame it was read from.
 */
public class ScanResult {
	private final String text;
	private final Bitmap barcode;

	public ScanResult(String text, Bitmap barcode) {
		this.text = text;
		this.barcode = barcode;
	}

	public String getText() {
		return text;
	}

	public Bitmap getBarcode() {
		return barcode;
	}
}
