// Stand-in for the share SDK: a WeChat message object that carries the app's own text (extInfo).
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

	public String extInfo;
}
