/*
 * Adapts the news list adapter for the patient home screen by overriding two listener factories.
 * Tapping a photo opens TodayPhotoGalleryActivity with the gallery's fields passed as extras.
 * Tapping an item's creator opens the clinic page or the doctor page. Both handlers act only when
 * ClickGuard.canClick() returns true.
 */
package com.dorvavan.uetogether.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dorvavan.common.module.adpter.UeNewsListAdapter;
import com.dorvavan.common.vo.ImageBean;
import com.dorvavan.uetogether.activity.today.TodayPhotoGalleryActivity;
import com.dorvavan.uetogether.activity.clinic.ClinicActivity;
import com.dorvavan.uetogether.activity.clinic.DoctorInfoActivity;

import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.ClickGuard;

public class PatientHomeAdapter extends UeNewsListAdapter {

    public PatientHomeAdapter(Activity activity, Object target) {
        super(activity, target);
    }

    public PatientHomeAdapter(Activity activity, Object target, int type) {
        super(activity, target, type);
    }

    @Override
    protected View.OnClickListener getPhotoClickListener(final int itemCode, final String title, final int index, final String coverPicLink, final String desc, final int count, final ArrayList<ImageBean> imgList, final String httpUrl) {
        // Each listener keeps the final parameters it was created with, so it carries the data of
        // the item it was made for, under extra keys such as "imglist" and "http_url".
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.canClick()) {
                    Intent intent = new Intent(mActivity, TodayPhotoGalleryActivity.class);
                    intent.putExtra("itemCode", itemCode);
                    intent.putExtra("title", title);
                    intent.putExtra("index", index);
                    intent.putExtra("coverPicLink", coverPicLink);
                    intent.putExtra("desc", desc);
                    intent.putExtra("count", count);
                    intent.putExtra("imglist", imgList);
                    intent.putExtra("http_url", httpUrl);
                    mActivity.startActivity(intent);
                }
            }
        };
    }

    @Override
    protected View.OnClickListener getCreatorClickListener() {
        // Unlike the photo listener, one listener can serve every item, because it looks up the
        // item from the clicked view's tag at click time.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.canClick()) {
                    // The clicked view must carry the item's position as an Integer tag; a view
                    // without a tag is ignored.
                    if (v.getTag() != null) {
                        int postion = (Integer)v.getTag();
                        JSONObject obj = (JSONObject) getItem(postion);
                        JSONObject jsonClinic = obj.optJSONObject("clinic");
                        JSONObject jsonUser = obj.optJSONObject("user");

                        // The clinic comes first: if the item has a "clinic" object, its page
                        // opens even when the user is a doctor. Otherwise the doctor page opens
                        // only for a user with doctorFlag 1 and status 3, and any other creator
                        // does nothing.
                        if (jsonClinic != null) {
                            int clinicId = jsonClinic.optInt("id");
                            Intent intent = new Intent(mActivity, ClinicActivity.class);
                            intent.putExtra("clinicid", clinicId);
                            mActivity.startActivity(intent);
                        } else if (jsonUser != null && jsonUser.optInt("doctorFlag") == 1 && jsonUser.optInt("status")==3) {
                            Intent intent = new Intent(mActivity, DoctorInfoActivity.class);
                            intent.putExtra("doctorId", jsonUser.optInt("id"));
                            mActivity.startActivity(intent);
                        }
                    }
                }
            }
        };
    }

}
