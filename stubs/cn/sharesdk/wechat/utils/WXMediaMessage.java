// Stand-in for the share SDK: a WeChat message, read from the extras of WeChat's request.
package cn.sharesdk.wechat.utils;

import android.os.Bundle;

public class WXMediaMessage {

	/** What a message carries. */
	public interface IMediaObject {
	}

	public String title;
	public String description;
	public IMediaObject mediaObject;

	/** The message of a request: an app-extend object if the request has its "_wxappextendobject_extInfo". */
	public static WXMediaMessage fromBundle(Bundle bundle) {
		WXMediaMessage msg = new WXMediaMessage();
		msg.title = bundle.getString("_wxobject_title");
		msg.description = bundle.getString("_wxobject_description");
		if (bundle.containsKey("_wxappextendobject_extInfo")) {
			WXAppExtendObject obj = new WXAppExtendObject();
			obj.extInfo = bundle.getString("_wxappextendobject_extInfo");
			msg.mediaObject = obj;
		}
		return msg;
	}
}
