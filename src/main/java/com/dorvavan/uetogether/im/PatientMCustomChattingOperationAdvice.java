/*
 * Handles taps on custom chat messages whose content is JSON object text. It reads type, refval
 * and an extra field that holds a JSON array of images. It then opens ClinicActivity for type 120
 * with a positive refval, opens the patient record list for type 121, and otherwise shows any
 * images in ImageViewer. A JSONException from parsing is printed, and the tap does nothing.
 */
package com.dorvavan.uetogether.im;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWCustomMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.dorvavan.common.module.im.MCustomChattingOperationAdvice;
import com.dorvavan.common.vo.ImageBean;
import com.dorvavan.uetogether.activity.clinic.ClinicActivity;
import com.dorvavan.uetogether.activity.record.PatientRecordListActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ImageViewer;
import unnamed.StringUtil;

public class PatientMCustomChattingOperationAdvice extends MCustomChattingOperationAdvice {
    public PatientMCustomChattingOperationAdvice(Pointcut pointcut) {
        super(pointcut);
    }

    @Override
    public void onCustomMessageClick(Fragment fragment, YWMessage customMessage) {
        try {
            YWCustomMessageBody bd = (YWCustomMessageBody) customMessage.getMessageBody();
            String content = bd.getContent();
            // 根据content判断进入到哪个页面了
            if (content.startsWith("{")) {
                JSONObject jsonContent = new JSONObject(content);
                if (jsonContent != null) {
                    // 判断消息类型
                    int type = jsonContent.optInt("type");
                    ArrayList<ImageBean> imglist = new ArrayList<ImageBean>();
                    int refval = jsonContent.optInt("refval");
                    String extra = jsonContent.optString("extra");
                    if (!StringUtil.isEmpty(extra)) {
                        // extra is itself a JSON array in string form and is parsed separately;
                        // each element's id and link become an ImageBean with an empty
                        // description.
                        JSONArray arr = new JSONArray(extra);
                        if (arr != null && arr.length() > 0) {
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject item = arr.optJSONObject(i);
                                imglist.add(new ImageBean(item.optInt("id"), "", item.optString("link")));
                            }
                        }
                    }

                    // 根据类型处理
                    if (type == 120 && refval > 0) { // 转诊所的
                        Intent intent = new Intent(fragment.getActivity(), ClinicActivity.class);
                        intent.putExtra("clinicid", refval);
                        fragment.getActivity().startActivity(intent);//转到诊所
                    } else if (type == 121) {// 病例图片
                        Intent intent = new Intent(fragment.getActivity(), PatientRecordListActivity.class);
                        fragment.getActivity().startActivity(intent);//转到病例
                    } else if (imglist.size() > 0) {//显示多张图片
                        ImageViewer.showImages(fragment.getActivity(), 0, imglist, null, 2);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
