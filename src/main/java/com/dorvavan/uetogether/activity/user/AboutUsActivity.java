/*
 * Shows the about screen with the installed app version and four tappable views. A single shared
 * listener handles them all: the back view closes the screen, and the rating, website and service
 * agreement views each open ProtocolViewActivity with a URL, a title and a full-screen flag. The
 * view ids and the listener are instance fields, so they are ready before onCreate runs.
 */
package com.dorvavan.uetogether.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorvavan.common.module.activity.ProtocolViewActivity;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.UePatientBaseActivity;

import unnamed.AppConstants;
import unnamed.AppStoreLauncher;
import unnamed.ClickGuard;
import unnamed.UiUtil;

/**
 * 关于我们
 */
public class AboutUsActivity extends UePatientBaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_abount);
        // Must run after setContentView, because it looks up views in the inflated layout.
        initControls();
    }

    private void initControls() {

        ((TextView) findViewById(R.id.ab_app_version_tv)).setText("版本: " + UiUtil.getVersionName());

        // Attaches the same listener to each id in ids. Every id must exist in the act_abount
        // layout, or findViewById returns null and this call throws.
        for (int i = 0; i < ids.length; i++) {
            findViewById(ids[i]).setOnClickListener(clickListener);
        }
    }

    /**
     * To add a new tappable view, put its id here and add a matching case to the switch in
     * clickListener.
     */
    private int[] ids = {R.id.back_iv, R.id.ab_grade_url_tv, R.id.ab_website_url_tv,
            R.id.ab_server_protocol_tv};

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Nothing happens unless ClickGuard.checkClickFast() returns true, so a rejected click
            // opens no screen.
            if (!ClickGuard.checkClickFast()) {
                return;
            }
            // Stays null for the back case, which only finishes.
            Intent intent = null;
            switch (v.getId()) {
                case R.id.back_iv://返回
                    finish();
                    break;
                case R.id.ab_grade_url_tv://评分
                    intent = new Intent(AboutUsActivity.this, ProtocolViewActivity.class);
                    // The three link cases pass the same extras keys (http_url, title, full) and
                    // differ only in URL and title; a new link case should use the same keys.
                    intent.putExtra("http_url", AppStoreLauncher.appStoreUrl);
                    intent.putExtra("title", "健康家");
                    intent.putExtra("full", true);
                    startActivity(intent);
                    break;
                case R.id.ab_website_url_tv://官方网站
                    String url = "http://www.healthapp.example";
                    intent = new Intent(AboutUsActivity.this, ProtocolViewActivity.class);
                    intent.putExtra("http_url", url);
                    intent.putExtra("title", "健康家");
                    intent.putExtra("full", true);
                    startActivity(intent);
                    break;
                case R.id.ab_server_protocol_tv://服务协议
                    intent = new Intent(AboutUsActivity.this, ProtocolViewActivity.class);
                    intent.putExtra("http_url", AppConstants.SERVER_PROTOCOL_URL);
                    intent.putExtra("title", "健康家服务协议");
                    intent.putExtra("full", true);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

}
