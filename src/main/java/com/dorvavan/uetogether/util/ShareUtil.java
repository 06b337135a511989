/*
 * Builds and adjusts share payloads for a third-party share SDK. shareArticle copies the title,
 * url, desc and imgUrl entries of a plain map into a ShareHelper and shows it. adjustShareText and
 * prepareShareText take a per-platform parameter map and rewrite its "text" entry, and sometimes
 * clear "imagePath", by platform name and by the int under "dorvavanType". That int is matched
 * against the ShareType values, so callers must put one of those numbers there before either
 * method runs.
 */
package com.dorvavan.uetogether.util;

import android.app.Activity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.Map;

import unnamed.StringUtil;
import unnamed.ShareHelper;

public class ShareUtil {

    public static void shareArticle(Activity activity, Map shareContent, int action) {
        ShareHelper shareHelper = new ShareHelper();
        shareHelper.prepare();
        shareHelper.applyDefaults();
        // String.valueOf turns a missing key into the text "null" rather than failing, and the
        // same holds for url and desc below.
        String title = String.valueOf(shareContent.get("title"));
        shareHelper.setTitle(title);
        // The title also serves as the site name.
        shareHelper.setSite(title);
        String url = String.valueOf(shareContent.get("url"));
        shareHelper.setTitleUrl(url);
        // One link feeds titleUrl, url and siteUrl alike.
        shareHelper.setUrl(url);
        shareHelper.setSiteUrl(url);
        shareHelper.setText(String.valueOf(shareContent.get("desc")));
        // The image is only set when the key exists; a key holding null still passes the text
        // "null".
        if (shareContent.containsKey("imgUrl")) {
            shareHelper.setImageUrl(String.valueOf(shareContent.get("imgUrl")));
        }
        shareHelper.setAction(action);
        shareHelper.show(activity);
    }

    /**
     * 调整分享内容
     */
    public static void adjustShareText(Platform platform, HashMap<String, Object> paramsToShare) {
        // "dorvavanType" must be present. Unboxing a missing value throws NullPointerException
        // before anything is changed.
        int dorvavanType = (Integer) paramsToShare.get("dorvavanType");                                //分享内容的类型
        String shareContent = paramsToShare.get("text") != null ? paramsToShare.get("text").toString() : "";
        // An empty "url" falls back to "titleUrl", so either key may carry the link.
        String shareUrl = StringUtil.isEmpty((String) paramsToShare.get("url")) ? (String) paramsToShare.get("titleUrl") : (String) paramsToShare.get("url");

        //控制分享内容最多100字
        if (platform.getName().equals(SinaWeibo.NAME)) {
            // Sina Weibo text is cut to its first 100 characters, so 150 characters become 100.
            if (shareContent.length() > 100) {
                shareContent = shareContent.substring(0, 100);
            }
        } else { //超过140字时截取前100字
            // Other platforms keep up to 140 characters untouched; from 141 on, the text drops
            // straight to its first 100. For example, 120 characters stay 120 but 141 become 100.
            if (shareContent.length() > 140) {
                shareContent = shareContent.substring(0, 100);
            }
        }
        String shareTitle = String.valueOf(paramsToShare.get("title"));

        //按平台组织文字内容, 微信及QQ等平台的图片地址设为null
        if (dorvavanType == ShareType.NEWS.value) {
            if (platform.getName().equals(SinaWeibo.NAME)) {
                shareContent = shareTitle + "\n" + shareContent + "\n" + shareUrl;
            } else if (platform.getName().equals(WechatMoments.NAME)) {
                shareContent = paramsToShare.get("url").toString() + "\n" + shareTitle + "\n" + shareContent;
            } else {
                shareContent = shareTitle + "\n" + shareContent;
            }
        } else if (dorvavanType == ShareType.CLINIC_DOCTOR.value) {
            if (platform.getName().equals(SinaWeibo.NAME)) {
                shareContent = shareTitle + "\n" + shareContent + "\n" + shareUrl;
            } else if (platform.getName().equals(WechatMoments.NAME) ||
                    platform.getName().equals(Wechat.NAME)) {
                paramsToShare.put("imagePath", null);
            } else if (platform.getName().equals(QQ.NAME)) {
                paramsToShare.put("imagePath", null);
                if (StringUtil.isEmpty(shareContent))
                    shareContent = "\n";
            }
        }

        // The entry is rewritten on every call, even when the text is unchanged.
        paramsToShare.put("text", shareContent);
    }

    /**
     * 准备分享信息内容
     * 注意: 不同分享平台分配不同的内容
     */
    public static void prepareShareText(Platform platform, HashMap<String, Object> paramsToShare){
        int dorvavanType = (Integer) paramsToShare.get("dorvavanType");                                 //分享内容的类型
        String shareContent = paramsToShare.get("text") != null ? paramsToShare.get("text").toString() : "";
        String shareUrl = (String) paramsToShare.get("url");
        // Only Weibo is shortened here, with no 140-character rule for others.
        if(platform.getName().equals(SinaWeibo.NAME)){
            if(shareContent.length() > 100){
                shareContent = shareContent.substring(0, 100);
            }
        }

        //微信及QQ不加标题
        String shareTitle = "";
        // For WeChat and QQ the title stays empty, so NEWS text becomes a newline followed by the
        // text. Every other platform must supply a non-null "title" for toString.
        if (platform.getName().equals(Wechat.NAME)|| platform.getName().equals(QQ.NAME))
            shareTitle = "";
        else shareTitle = paramsToShare.get("title").toString();

        if(dorvavanType == ShareType.NEWS.value){
            shareContent = shareTitle + "\n" + shareContent;
        }else if(dorvavanType == ShareType.CLINIC_DOCTOR.value){
            if(platform.getName().equals(SinaWeibo.NAME)){
                shareContent = shareTitle + "\n" + shareContent;
            }else if(platform.getName().equals(WechatMoments.NAME)
                    || platform.getName().equals(Wechat.NAME)){
                paramsToShare.put("imagePath", null);
            }
        }

        // An empty result leaves the caller's original "text" entry in place.
        if(!StringUtil.isEmpty(shareContent)){
            paramsToShare.put("text", shareContent);
        }
    }

    /**
     * The numbers compared against "dorvavanType": NEWS is 0 and CLINIC_DOCTOR is 1.
     */
    public static enum ShareType{
        NEWS(0), CLINIC_DOCTOR(1);
        public int value;
        ShareType(int value){this.value = value;}
    }

}
