/*
 * Collects share fields in a map between prepare and show. When the user picks a platform, it
 * copies the map, lets ShareUtil.adjustShareText edit the copy for that platform, and shares it.
 * The PlatformActionListener callbacks report the outcome with toasts. prepare must run before any
 * setter, since every setter writes into the map it creates.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dorvavan.uetogether.util.ShareUtil;

import java.util.HashMap;

/**
 * 分享面板: collects what to share, lets the user pick a platform, fits the text to it
 * (ShareUtil.adjustShareText) and shares there.
 */
public class ShareHelper implements PlatformActionListener {

	private HashMap<String, Object> params;

	/** Starts a new share. */
	public void prepare() {
		params = new HashMap<String, Object>();
	}

	/** Content type news unless setAction says otherwise. */
	public void applyDefaults() {
		// setAction writes the same key, so whichever of the two runs last decides the type.
		params.put("dorvavanType", ShareUtil.ShareType.NEWS.value);
	}

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setSite(String site) {
		params.put("site", site);
	}

	public void setTitleUrl(String titleUrl) {
		params.put("titleUrl", titleUrl);
	}

	public void setUrl(String url) {
		params.put("url", url);
	}

	public void setSiteUrl(String siteUrl) {
		params.put("siteUrl", siteUrl);
	}

	public void setText(String text) {
		params.put("text", text);
	}

	public void setImageUrl(String imageUrl) {
		params.put("imageUrl", imageUrl);
	}

	/** A ShareUtil.ShareType value. */
	public void setAction(int action) {
		params.put("dorvavanType", action);
	}

	public void show(Activity activity) {
		// The platforms are created for each show call and indexed by the chosen item, so this
		// array must keep the same order as the label array.
		final Platform[] platforms = { new SinaWeibo(), new QQ(), new Wechat(), new WechatMoments() };
		new AlertDialog.Builder(activity)
				.setTitle("分享到")
				.setItems(new String[] { "新浪微博", "QQ", "微信好友", "微信朋友圈" }, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Adjusting a copy leaves params unchanged, so picking a platform again on
						// a later show starts from the text as it was set.
						HashMap<String, Object> shareParams = new HashMap<String, Object>(params);
						ShareUtil.adjustShareText(platforms[which], shareParams);
						platforms[which].setPlatformActionListener(ShareHelper.this);
						platforms[which].share(shareParams);
					}
				})
				.show();
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
		UiUtil.showToast("分享成功");
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		UiUtil.showToast("分享失败");
	}

	@Override
	public void onCancel(Platform platform, int action) {
		UiUtil.showToast("取消分享");
	}
}
