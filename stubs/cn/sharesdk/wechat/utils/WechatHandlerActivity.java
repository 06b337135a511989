// Stand-in for the share SDK: the screen WeChat calls back (WXEntryActivity): it reads the request WeChat sent in the intent's extras and hands its message on.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

	/** "_wxapi_command_type" of a request: WeChat asks the app for a message, or shows one of the app's. */
	public static final int COMMAND_GETMESSAGE_FROM_WX = 3, COMMAND_SHOWMESSAGE_FROM_WX = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			WXMediaMessage msg = WXMediaMessage.fromBundle(extras);
			int type = extras.getInt("_wxapi_command_type");
			if (type == COMMAND_GETMESSAGE_FROM_WX) {
				onGetMessageFromWXReq(msg);
			} else if (type == COMMAND_SHOWMESSAGE_FROM_WX) {
				onShowMessageFromWXReq(msg);
			}
		}
		finish();
	}

	public void onGetMessageFromWXReq(WXMediaMessage msg) {
	}

	public void onShowMessageFromWXReq(WXMediaMessage msg) {
	}
}
