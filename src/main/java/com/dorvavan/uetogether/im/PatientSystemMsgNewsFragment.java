/*
 * Patient news tab of the system messages, listed with a PatientHomeAdapter. A tapped item is
 * routed by its type string: "article" opens TodayNewsActivity, "pic" collects the item's pictures
 * and opens TodayPhotoGalleryActivity, and any other type does nothing. Both screens receive the
 * id under itemCode, the comment count under count and the url under http_url.
 */
package com.dorvavan.uetogether.im;

import android.content.Intent;
import android.view.View;

import com.dorvavan.common.adpter.DorvavanBaseAdapter;
import com.dorvavan.common.module.fragment.im.SystemMsgNewsFragment;
import com.dorvavan.common.vo.ImageBean;
import com.dorvavan.uetogether.activity.today.TodayNewsActivity;
import com.dorvavan.uetogether.activity.today.TodayPhotoGalleryActivity;
import com.dorvavan.uetogether.adapter.PatientHomeAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

// 系统消息 资讯
public class PatientSystemMsgNewsFragment extends SystemMsgNewsFragment {

    @Override
    protected DorvavanBaseAdapter<JSONObject> getAdapter() {
        return new PatientHomeAdapter(getActivity(), this, 1);
    }

    // 点击进入
    @Override
    protected void newsClick(View view, JSONObject resultMap) {
        // optString returns a non-null string even when a key is missing, so the equals calls
        // below cannot fail on an absent type.
        String type = resultMap.optString("type");
        int id = resultMap.optInt("id");
        String title = resultMap.optString("title");
        String desc = resultMap.optString("desc");
        String url = resultMap.optString("url");
        String coverPicLink = resultMap.optString("coverPicLink");
        int commentCount = resultMap.optInt("commentCount");

        if (type.equals("article")) {
            Intent intent = new Intent(getActivity(), TodayNewsActivity.class);
            intent.putExtra("coverPicLink", coverPicLink);
            intent.putExtra("title", title);
            intent.putExtra("desc", desc);
            intent.putExtra("count", commentCount);
            intent.putExtra("itemCode", id);
            intent.putExtra("http_url", url);

            startActivity(intent);
        } else if (type.equals("pic")) {
            JSONArray picList = resultMap.optJSONArray("picList");
            ArrayList<ImageBean> imglist = new ArrayList<ImageBean>();
            // An absent or empty picList still opens the gallery, just with an empty image list.
            if (picList != null && picList.length() > 0) {
                for (int i = 0; i < picList.length(); i++) {
                    JSONObject item = picList.optJSONObject(i);
                    // 封装PHOTO对象
                    int picId = item.optInt("id");
                    String picDesc = item.optString("desc");
                    String picLink = item.optString("link");

                    // Each picture keeps its own id, desc and link, separate from the item-level
                    // fields.
                    imglist.add(new ImageBean(picId, picDesc, picLink));
                }
            }
            Intent intent = new Intent(getActivity(), TodayPhotoGalleryActivity.class);
            intent.putExtra("itemCode", id);
            intent.putExtra("title", title);
            intent.putExtra("coverPicLink", coverPicLink);
            intent.putExtra("desc", desc);
            intent.putExtra("count", commentCount);
            // ArrayList is Serializable, so this call uses the Serializable overload of putExtra.
            intent.putExtra("imglist", imglist);

            url = resultMap.optString("url");
            intent.putExtra("http_url", url);
            startActivity(intent);
        }
    }
}
