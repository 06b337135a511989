/*
 * Must run after layout, for example posted to the view, because getLineCount returns 0 before
 * layout and then nothing would fold.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvavan.uetogether.R;

/**
 * Run once an intro is laid out: an intro of more than four lines is folded to four, and its
 * "more" row is shown to unfold it; a shorter one hides the row.
 */
public class IntroPostRunnable implements Runnable {
	private TextView introTv;
	private View moreLayout;
	private ImageView moreImage;

	public IntroPostRunnable(Activity activity) {
		// The views are looked up at construction, so the activity's content view must already be
		// set.
		this.introTv = (TextView) activity.findViewById(R.id.intro_tv);
		this.moreLayout = activity.findViewById(R.id.more_ll);
		this.moreImage = (ImageView) activity.findViewById(R.id.more_iv);
	}

	@Override
	public void run() {
		boolean folded = introTv.getLineCount() > 4;
		moreLayout.setVisibility(folded ? View.VISIBLE : View.GONE);
		if (folded) {
			introTv.setLines(4);
			introTv.setEllipsize(TextUtils.TruncateAt.END);
			moreImage.setImageResource(R.drawable.icon_unfold_jianjie);
			// The image's tag is cleared together with the fold.
			moreImage.setTag(null);
		}
	}
}
