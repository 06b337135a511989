/*
 * Fills a fresh ShareHelper with one article's fields and opens its share panel over the given
 * activity. prepare() runs before any setter, and show() comes last, once every field is set.
 */
package unnamed;

import android.app.Activity;

import com.dorvavan.uetogether.util.ShareUtil;

/**
 * 分享文章: opens the share panel for an article or picture set.
 */
public class ShareUtils {

	/**
	 * @param site where it is shared from (the app's name)
	 */
	public static void share(Activity activity, String title, String desc, String imageUrl, String url, String site) {
		ShareHelper shareHelper = new ShareHelper();
		shareHelper.prepare();
		shareHelper.setAction(ShareUtil.ShareType.NEWS.value);
		shareHelper.setTitle(title);
		shareHelper.setText(desc);
		shareHelper.setImageUrl(imageUrl);
		// The one url serves as the title link, the content link and the site link.
		shareHelper.setTitleUrl(url);
		shareHelper.setUrl(url);
		shareHelper.setSite(site);
		shareHelper.setSiteUrl(url);
		shareHelper.show(activity);
	}
}
