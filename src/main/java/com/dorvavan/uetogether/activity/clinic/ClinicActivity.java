/*
 * Shows one clinic's profile page. The clinic id comes from the launching intent, and loadData
 * fills a scrolling header with the clinic's details. Below the header, a tab strip switches a
 * single pull-to-refresh list between four adapters: services, doctors, articles and notices. Each
 * adapter is created on first use and reattached when its tab is chosen. The article and notice
 * tabs page through results using one shared pageNum counter. The scroll listener moves the tab
 * strip between the header and the top-level layout so it stays pinned once the header scrolls
 * away. The collect, report and share buttons act on the clinic, and finish hands the list
 * position and collect status back to the caller.
 */
package com.dorvavan.uetogether.activity.clinic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.okhttp.Response;
import com.dorvavan.common.DorvavanApp;
import com.dorvavan.common.adpter.DorvavanBaseAdapter;
import com.dorvavan.common.module.adpter.UeFindListAdapter;
import com.dorvavan.common.vo.ImageBean;
import com.dorvavan.common.widget.refresh.PullToRefreshBase;
import com.dorvavan.common.widget.refresh.PullToRefreshListView;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.today.TodayNewsActivity;
import com.dorvavan.uetogether.activity.today.TodayPhotoGalleryActivity;
import com.dorvavan.uetogether.activity.PatientShareIMBaseActivity;
import com.dorvavan.uetogether.activity.user.ReportActivity;
import com.dorvavan.uetogether.adapter.ClinicServiceAdapter;
import com.dorvavan.uetogether.adapter.PatientHomeAdapter;
import com.dorvavan.uetogether.adapter.ServiceDoctorAdapter;
import com.dorvavan.uetogether.util.ShareUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionCallback;
import unnamed.ClinicApi;
import unnamed.MusicPlayer;
import unnamed.ImageLoader;
import unnamed.JsonUtil;
import unnamed.StringUtil;
import unnamed.LoginChecker;
import unnamed.JsonResponseCallback;
import unnamed.FollowApi;
import unnamed.AppConstants;
import unnamed.UiUtil;

/**
 * Receives clicks for the tab cells, the intro arrow, the back icon and the three action buttons;
 * the service and doctor adapters also receive this activity as a constructor argument.
 */
public class ClinicActivity extends PatientShareIMBaseActivity implements View.OnClickListener {

	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	/**
	 * Each adapter starts null, is created once by its loader, and is then swapped onto the same
	 * mListView whenever its tab is shown.
	 */
	private DorvavanBaseAdapter<JSONObject> articleAdapter, doctorAdapter, serviceAdapter, noticeAdapter;

	private TextView introTv;
	private ImageView introMoreIv;
	/**
	 * Measured once in init from head_ll; onScroll pins the tab strip when the header's top offset
	 * passes this many pixels.
	 */
	private int headHeight;// 当添悬浮到title bar下面
	private ImageView clinic_logo_iv;
	private RelativeLayout clinic_head_rl, main_rl;
	private View headView;
	private LinearLayout switchL, head_ll;
	private Button collectBtn, reportBtn, shareBtn;
	/**
	 * Holds 0 to 3 in the order of intTabs, and decides which loader the pull-down and pull-up
	 * handlers call.
	 */
	private int tabIndex = 0;
	/**
	 * The order of these ids defines the tab indexes, so indexOf on a clicked view id gives the
	 * value stored in tabIndex.
	 */
	private int[] intTabs = { R.id.clinic_service_ll, R.id.clinic_doctor_ll, R.id.clinic_article_ll, R.id.clinic_notice_ll };
	/**
	 * position stays -1 only when the caller supplied none, and then finish sets no result;
	 * pageNum is shared by the article and notice tabs; storeStatus 0 means not collected and any
	 * other value means collected.
	 */
	private int clinicId = -1, position, clinicCreator, pageNum = 1, storeStatus;
	/**
	 * imgUrl and shareText are filled by loadData and read by the share button; before the first
	 * response they stay empty.
	 */
	private String clinicName = "", clinicContact, shareText = "", imgUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_clinic);

		init();
		// init calls finish for an invalid id, so this check avoids sending a request for a page
		// that is already closing.
		if (!isFinishing()) {
			loadData(true);
		}
	}

	private void init() {
		clinicId = getIntent().getIntExtra("clinicid", -1);
		// A missing extra defaults to -1, so an absent id and any id below 1 both close the page;
		// the receiver is never registered in this branch, which onDestroy accounts for.
		if (clinicId < 1) {
			UiUtil.showToast("\u8bca\u6240\u4e0d\u5b58\u5728");
			finish();
		} else {
			position = getIntent().getIntExtra("position", -1);

			mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.clinic_pull_lv);
			// Load-more starts off; the article and notice callbacks enable it only while more
			// pages remain.
			mPullToRefreshListView.setScrollLoadEnabled(false);
			mPullToRefreshListView.setPullLoadEnabled(false);
			mPullToRefreshListView.setPullRefreshEnabled(true);
			mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					// Pull-down reloads only the visible tab; tab 0 refetches the whole clinic
					// record, which also rebuilds the service rows.
					if (tabIndex == 0) {
						loadData(true);
					} else if (tabIndex == 1) {
						loadDoctor();
					} else if (tabIndex == 2) {
						loadArticle(true);
					} else if (tabIndex == 3) {
						loadNotice(true);
					}
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					// Only the paged tabs respond to pull-up; the service and doctor lists each
					// come from one request.
					if (tabIndex == 2) {
						loadArticle(false);
					} else if (tabIndex == 3) {
						loadNotice(false);
					}
				}

			});

			mListView = mPullToRefreshListView.getRefreshableView();
			mListView.setDivider(new ColorDrawable(UiUtil.getColor(R.color._e5e5e5)));
			mListView.setDividerHeight(1);
			mListView.setFooterDividersEnabled(false);
			mListView.setHeaderDividersEnabled(false);
			mListView.setCacheColorHint(0);
			// A fully transparent selector hides the row press highlight.
			mListView.setSelector(new ColorDrawable(0x00000000));

			// The header is inflated without a parent so the ListView gives it list layout params
			// when it is added.
			headView = LayoutInflater.from(this).inflate(R.layout.v_clinic_head_layout, null);
			mListView.addHeaderView(headView);
			// Passing false makes the footer unselectable.
			mListView.addFooterView(UiUtil.createFooterView(this), null, false);
			mPullToRefreshListView.setOnScrollListener(onScrollListener);
			// The header and footer are added before the first setAdapter call, which older
			// ListView versions require.
			buildAdapter();

			switchL = (LinearLayout) findViewById(R.id.clinic_switch_ll);
			clinic_head_rl = (RelativeLayout) headView.findViewById(R.id.clinic_head_rl);
			main_rl = (RelativeLayout) findViewById(R.id.main_rl);
			clinic_logo_iv = (ImageView) findViewById(R.id.clinic_logo_iv);
			introTv = (TextView) findViewById(R.id.clinic_intro_tv);
			introMoreIv = (ImageView) findViewById(R.id.clinic_intro_more_iv);

			head_ll = (LinearLayout) findViewById(R.id.head_ll);
			// 获取虚拟数值
			head_ll.measure(0, 0);
			// measure(0, 0) passes UNSPECIFIED specs for both dimensions, so this is the natural
			// height before any layout pass.
			headHeight = head_ll.getMeasuredHeight();

			headView.findViewById(R.id.clinic_service_ll).setOnClickListener(this);
			headView.findViewById(R.id.clinic_doctor_ll).setOnClickListener(this);
			headView.findViewById(R.id.clinic_article_ll).setOnClickListener(this);
			headView.findViewById(R.id.clinic_notice_ll).setOnClickListener(this);
			headView.findViewById(R.id.clinic_intro_more_iv).setOnClickListener(this);

			findViewById(R.id.back_iv).setOnClickListener(this);
			collectBtn = (Button) findViewById(R.id.collect_btn);
			collectBtn.setOnClickListener(this);
			reportBtn = (Button) findViewById(R.id.report_btn);
			reportBtn.setOnClickListener(this);
			shareBtn = (Button) findViewById(R.id.share_btn);
			shareBtn.setOnClickListener(this);

			// For tab 0 this only reattaches the service adapter created just above; its rows
			// arrive later from loadData.
			switchTabs(tabIndex);

			// 注册音乐广播接收
			IntentFilter filter = new IntentFilter("MUSIC_CHANGE_BROADCAST_BROADCASTRECEIVER");
			// Registered only for a valid clinic; onDestroy unregisters under the same clinicId
			// condition.
			registerReceiver(musicReceiver, filter);
		}
	}

	/**
	 * Expects every child of switchL to be a LinearLayout whose first two children are TextViews
	 * and whose third is the indicator. The selected tab gets the highlight color and a visible
	 * indicator; the others are greyed and their indicators hidden. Tab 0 reuses data already
	 * loaded, while the other tabs refetch.
	 */
	private void switchTabs(int index) {
		int childCount = switchL.getChildCount();
		for (int i = 0; i < childCount; i++) {
			int colorTextId = i == index ? R.color._0ec5ba : R.color._a8a8a8;
			int visibility = i == index ? View.VISIBLE : View.GONE;
			LinearLayout childLayout = (LinearLayout) switchL.getChildAt(i);
			((TextView) childLayout.getChildAt(0)).setTextColor(UiUtil.getColor(colorTextId));
			((TextView) childLayout.getChildAt(1)).setTextColor(UiUtil.getColor(colorTextId));
			childLayout.getChildAt(2).setVisibility(visibility);
		}
		if (index == 0) {
			buildAdapter();
		} else if (index == 1) {
			loadDoctor();
		} else if (index == 2) {
			loadArticle(true);
		} else if (index == 3) {
			loadNotice(true);
		}
	}

	/**
	 * Creates the service adapter only once, then attaches it. A row click opens ServiceActivity
	 * with the assistant's contact and id stored by loadData.
	 */
	private void buildAdapter() {
		if (serviceAdapter == null) {
			serviceAdapter = new ClinicServiceAdapter(this, this, clinicId);
			serviceAdapter.setOnItemClickListener(new DorvavanBaseAdapter.CusOnItemClickListener() {

				@Override
				public void onItemClick(View view, int position) {
					JSONObject info = (JSONObject) serviceAdapter.getItem(position);
					int serviceId = info.optInt("id");
					Intent intent = new Intent(ClinicActivity.this, ServiceActivity.class);
					intent.putExtra("clinicContact", clinicContact);
					intent.putExtra("clinicCreator", clinicCreator);
					intent.putExtra("serviceId", serviceId);
					startActivity(intent);
				}
			});
		}
		mListView.setAdapter(serviceAdapter);
	}

	@Override
	protected void loadData(boolean isShowLoading) {
		if (isShowLoading) {
			mPullToRefreshListView.setScrollLoadEnabled(false);
			if (loading != null) {
				loading.show(this);
			}
		}

		ClinicApi.getClinicInfo(this, clinicId, new JsonResponseCallback(this) {
			@Override
			public void onSuccess(Response response, JSONObject data) {
				int resCode = data.optInt("resCode");
				// resCode 0 means success; any other code goes to onFailure together with the
				// server's resMsg.
				if (resCode == 0) {
					JSONObject founderInfo = data.optJSONObject("founder");
					String desc = data.optString("desc");
					initIntrol(desc);
					// Stored for later use: loadNotice stamps it on each notice, and loadDoctor
					// copies it into the doctor adapter only when that adapter is created.
					clinicName = data.optString("name");
					((ClinicServiceAdapter) serviceAdapter).setClinicName(clinicName);
					((TextView) findViewById(R.id.clinic_name_tv)).setText(clinicName);
					JSONObject assistInfo = data.optJSONObject("assistant");
					// The assistant block is optional; when it is absent, clinicContact and
					// clinicCreator keep their earlier values.
					if (assistInfo != null) {
						clinicContact = assistInfo.optString("mobile");// 诊所助理手机号
						clinicCreator = assistInfo.optInt("id");
					}
					if (founderInfo != null) {
						((TextView) findViewById(R.id.hospital_tv)).setText(founderInfo.optString("hospitalName"));
						((TextView) findViewById(R.id.creator_name_tv)).setText(founderInfo.optString("name") + " \u56e2\u961f");
					}
					imgUrl = data.optString("coverPicLink");
					ImageLoader.display(ClinicActivity.this, data.optString("coverPicLink"), clinic_logo_iv);
					JSONArray tagArray = data.optJSONArray("tagList");
					// Tags are joined on their "name" field with single spaces, so tags A and B
					// become "A B", which is used as both the share description and the label
					// text.
					if (tagArray != null && tagArray.length() > 0) {
						String tagStr = JsonUtil.join(tagArray, "name", " ");
						shareText = tagStr;
						((TextView) findViewById(R.id.good_tv)).setText("\u64c5\u957f\uff1a" + tagStr);
					}

					// A missing storeStatus counts as 0, which shows the plain, uncollected
					// button.
					storeStatus = data.optInt("storeStatus", 0);
					if (storeStatus == 0) {
						collectBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_shoucang_layout, 0, 0, 0);
						collectBtn.setText("\u6536\u85cf");
					} else {
						collectBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_shoucang_layout_highlight, 0, 0, 0);
						collectBtn.setText("\u5df2\u6536\u85cf");
					}

					// When serviceList exists, the rows begin with a synthetic object holding
					// clinicCreator and clinicContact, followed by each service; three services
					// give four rows while the count label shows 3. Without serviceList the list
					// is empty and the label shows "0".
					List<JSONObject> serList = new ArrayList<JSONObject>();
					JSONArray serArray = data.optJSONArray("serviceList");
					if (serArray != null) {
						JSONObject info = new JSONObject();
						try {
							info.put("clinicCreator", clinicCreator);
							info.put("clinicContact", clinicContact);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						serList.add(info);
						for (int i = 0; i < serArray.length(); i++) {
							serList.add(serArray.optJSONObject(i));
						}
					}
					((TextView) findViewById(R.id.doctor_count_tv)).setText(data.optString("signDoctorCount"));
					((TextView) findViewById(R.id.article_count_tv)).setText(data.optString("columnDataCount"));
					((TextView) findViewById(R.id.trends_count_tv)).setText(data.optString("showCount"));
					((TextView) findViewById(R.id.service_count_tv)).setText(serArray == null ? "0" : String.valueOf(serArray.length()));

					serviceAdapter.setList(serList);

				} else {
					onFailure(resCode, data.optString("resMsg"));
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				onRefreshComplete();
				if (loading != null) {
					loading.dismiss();
				}
			}
		});
	}

	/**
	 * Requests the doctor list in one call. A doctor click opens DoctorInfoActivity for a result
	 * with request code 1, passing the clicked position.
	 */
	private void loadDoctor() {
		if (doctorAdapter == null) {
			doctorAdapter = new ServiceDoctorAdapter(this, this);
			((ServiceDoctorAdapter) doctorAdapter).setClinicName(clinicName);
			doctorAdapter.setOnItemClickListener(new DorvavanBaseAdapter.CusOnItemClickListener() {

				@Override
				public void onItemClick(View view, int position) {
					JSONObject info = (JSONObject) doctorAdapter.getItem(position);
					int doctorId = info.optInt("doctorId");
					Intent intent = new Intent(ClinicActivity.this, DoctorInfoActivity.class);
					intent.putExtra("doctorId", doctorId);
					intent.putExtra("position", position);
					startActivityForResult(intent, 1);
				}
			});
		}
		// Doctors have no paging, so load-more is turned off whenever this tab loads.
		mPullToRefreshListView.setScrollLoadEnabled(false);
		mListView.setAdapter(doctorAdapter);

		ClinicApi.getDoctorList(this, -1, clinicId, new JsonResponseCallback(this) {

			@Override
			public void onSuccess(Response response, JSONObject data) {
				int resCode = data.optInt("resCode");
				if (resCode == 0) {
					JSONArray resultArray = data.optJSONArray("pgResultList");
					// An empty or missing result array leaves the previous doctor rows in place.
					if (resultArray != null && resultArray.length() > 0) {
						List<JSONObject> result = new ArrayList<JSONObject>();
						for (int i = 0; i < resultArray.length(); i++) {
							result.add(resultArray.optJSONObject(i));
						}
						doctorAdapter.setList(result);
					}
				} else {
					onFailure(resCode, data.optString("resMsg"));
				}
			}

			@Override
			public void onFinish() {
				onRefreshComplete();
				if (loading != null) {
					loading.dismiss();
				}
			}
		});
	}

	/**
	 * A refresh resets pageNum to 1 and reattaches the adapter; a load-more advances to the next
	 * page. On failure during load-more, pageNum is stepped back so the next pull asks for the
	 * same page again.
	 */
	private void loadArticle(final boolean isRefresh) {
		if (articleAdapter == null) {
			articleAdapter = new PatientHomeAdapter(this, this);
			articleAdapter.setOnItemClickListener(new DorvavanBaseAdapter.CusOnItemClickListener() {

				@Override
				public void onItemClick(View view, int position) {
					JSONObject item = (JSONObject) articleAdapter.getItem(position);
					newsClick(view, item);
				}
			});
		}
		if (isRefresh) {
			mPullToRefreshListView.setScrollLoadEnabled(false);
			mListView.setAdapter(articleAdapter);
			pageNum = 1;
		} else {
			pageNum++;
		}

		ClinicApi.getArticleList(this, pageNum, clinicId, new JsonResponseCallback(this) {

			@Override
			public void onSuccess(Response response, JSONObject data) {
				int resCode = data.optInt("resCode");
				if (resCode == 0) {
					int pageTotalNum = data.optInt("pgTotalPageNum");
					// For example, page 2 of 5 keeps load-more on, while page 5 of 5 turns it off.
					if (pageNum < pageTotalNum) {
						mPullToRefreshListView.setScrollLoadEnabled(true);
					} else {
						mPullToRefreshListView.setScrollLoadEnabled(false);
					}
					JSONArray resultArray = data.optJSONArray("pgResultList");
					// An empty page changes nothing, though the load-more flag above is still
					// updated.
					if (resultArray != null && resultArray.length() > 0) {
						List<JSONObject> result = new ArrayList<JSONObject>();
						for (int i = 0; i < resultArray.length(); i++) {
							result.add(resultArray.optJSONObject(i));
						}

						// A refresh replaces all rows; load-more appends the new rows and notifies
						// the list.
						if (isRefresh) {
							articleAdapter.setList(result);
						} else {
							articleAdapter.addAll(result);
							articleAdapter.notifyDataSetChanged();
						}
					}
				} else {
					if (!isRefresh) {
						pageNum--;
					}
					onFailure(resCode, data.optString("resMsg"));
				}
			}

			@Override
			public void onFinish() {
				onRefreshComplete();
				if (loading != null) {
					loading.dismiss();
				}
			}
		});
	}

	/**
	 * Follows the same paging rules as loadArticle and uses the same pageNum, so switching between
	 * these two tabs always restarts at page 1.
	 */
	private void loadNotice(final boolean isRefresh) {

		if (noticeAdapter == null) {
			noticeAdapter = new UeFindListAdapter(this, this);
			((UeFindListAdapter) noticeAdapter).setMode(1);
		}
		if (isRefresh) {
			mPullToRefreshListView.setScrollLoadEnabled(false);
			mListView.setAdapter(noticeAdapter);
			pageNum = 1;
		} else {
			pageNum++;
		}

		ClinicApi.getNoticeList(this, pageNum, clinicId, new JsonResponseCallback(this) {

			@Override
			public void onSuccess(Response response, JSONObject data) {
				int resCode = data.optInt("resCode");
				if (resCode == 0) {
					if (data != null) {
						int pageTotalNum = data.optInt("pgTotalPageNum");
						if (pageNum < pageTotalNum) {
							mPullToRefreshListView.setScrollLoadEnabled(true);
						} else {
							mPullToRefreshListView.setScrollLoadEnabled(false);
						}
						JSONArray resultArray = data.optJSONArray("pgResultList");
						if (resultArray != null && resultArray.length() > 0) {
							List<JSONObject> result = new ArrayList<JSONObject>();
							for (int i = 0; i < resultArray.length(); i++) {
								JSONObject info = resultArray.optJSONObject(i);
								try {
									// Each notice object from the response is changed in place to
									// carry the clinic name that the adapter receives.
									info.put("clinicName", clinicName);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								result.add(info);
							}
							if (isRefresh) {
								noticeAdapter.setList(result);
							} else {
								noticeAdapter.addAll(result);
								noticeAdapter.notifyDataSetChanged();
							}
						}
					}

				} else {
					if (!isRefresh) {
						pageNum--;
					}
					onFailure(resCode, data.optString("resMsg"));
				}
			}

			@Override
			public void onFinish() {
				onRefreshComplete();
				if (loading != null) {
					loading.dismiss();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		switch (vId) {
		case R.id.clinic_service_ll:
		case R.id.clinic_doctor_ll:
		case R.id.clinic_article_ll:
		case R.id.clinic_notice_ll:
			// The case labels guarantee vId is in intTabs, so index is never -1. Clicking the tab
			// that is already active does nothing.
			int index = indexOf(intTabs, vId);
			if (tabIndex != index) {
				tabIndex = index;
				switchTabs(tabIndex);
				// A second child in main_rl is treated as the pinned strip, which is moved back
				// into the header so the newly loaded list is seen from its top section.
				if (main_rl.getChildCount() > 1) {
					main_rl.removeView(switchL);
					clinic_head_rl.addView(switchL);
				}
			}
			break;
		case R.id.clinic_intro_more_iv:
			// From API 16, the current maxLines limit decides the state, and older versions fall
			// back to the rendered line count. A limit above 2 collapses the intro to two lines;
			// otherwise the limit is lifted and the arrow icon flips.
			int oldLines = introTv.getLineCount();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				oldLines = introTv.getMaxLines();
			}
			if (oldLines > 2) {
				introTv.setMaxLines(2);
				introTv.invalidate();
				introMoreIv.setImageResource(R.drawable.icon_arrowdown_white);
			} else {
				introTv.setMaxLines(Integer.MAX_VALUE);
				introTv.invalidate();
				introMoreIv.setImageResource(R.drawable.icon_arrowup_white);
			}
			break;
		case R.id.back_iv:
			finish();
			break;
		case R.id.report_btn:// 举报
			// Runs only when LoginChecker.isLoggedIn returns true; the inherited moreLayout panel
			// is hidden before ReportActivity opens with request code 1.
			if (LoginChecker.isLoggedIn(this)) {
				moreLayout.setVisibility(View.GONE);
				Intent reportIntent = new Intent(this, ReportActivity.class);
				reportIntent.putExtra("refId", clinicId);
				startActivityForResult(reportIntent, 1);
			}
			break;
		case R.id.collect_btn:
			if (LoginChecker.isLoggedIn(this)) {
				// Sends the current storeStatus. The callback flips the button and adjusts the
				// global AppConstants.collectCount by one, then takes storeStatus from args[1],
				// which is expected to be an Integer.
				FollowApi.toggleStore(this, storeStatus, clinicId, new ActionCallback() {

					@Override
					public void onResult(Object... args) {
						if (args != null) {
							if (args != null) {
								if (storeStatus == 0) {
									collectBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_shoucang_layout_highlight, 0, 0, 0);
									collectBtn.setText("\u5df2\u6536\u85cf");
									storeStatus = 1;
									AppConstants.collectCount = AppConstants.collectCount + 1;
									moreLayout.setVisibility(View.GONE);
									UiUtil.showToast("\u6536\u85cf\u6210\u529f");
								} else {
									collectBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_shoucang_layout, 0, 0, 0);
									collectBtn.setText("\u6536\u85cf");
									storeStatus = 0;
									AppConstants.collectCount = AppConstants.collectCount - 1;
									moreLayout.setVisibility(View.GONE);
									UiUtil.showToast("\u5df2\u53d6\u6d88\u6536\u85cf");
								}
								storeStatus = (Integer) args[1];
							}
						}
					}
				});
			}

			break;
		case R.id.share_btn:
			moreLayout.setVisibility(View.GONE);
			Map<String, String> map = new HashMap<String, String>();
			map.put("title", clinicName);
			map.put("desc", shareText);
			map.put("imgUrl", imgUrl);
			// The clinic id is appended directly to shareBaseUrl, so id 42 gives shareBaseUrl +
			// "42".
			map.put("url", AppConstants.shareBaseUrl + clinicId);
			ShareUtil.shareArticle(this, map, ShareUtil.ShareType.CLINIC_DOCTOR.value);

			break;
		default:
			break;
		}
	}

	/**
	 * Chooses what to do from the item's type. "article" opens the news page, "music" plays the
	 * first track, "pic" opens the gallery, and any other type, including a missing one (optString
	 * gives ""), does nothing.
	 */
	private void newsClick(View view, JSONObject item) {
		String type = item.optString("type");
		int itemCode = item.optInt("id");
		String title = item.optString("title");
		String desc = item.optString("desc");
		String url = item.optString("url");
		String coverPicLink = item.optString("coverPicLink");
		int count = item.optInt("commentCount");
		if (type.equals("article")) {
			// 点击后跳转逻辑
			Intent intent = null;
			intent = new Intent(this, TodayNewsActivity.class);
			intent.putExtra("coverPicLink", coverPicLink);
			intent.putExtra("title", title);
			intent.putExtra("desc", desc);
			intent.putExtra("count", count);
			intent.putExtra("itemCode", itemCode);
			intent.putExtra("http_url", url);
			startActivity(intent);
		} else if (type.equals("music")) {
			JSONArray musics = item.optJSONArray("musicList");
			// Only the first entry of musicList is played, and only when its link is non-empty;
			// the article rows are then redrawn.
			if (musics != null && musics.length() > 0) {
				JSONObject musicObj = musics.optJSONObject(0);
				String musicLink = musicObj.optString("link");
				if (!StringUtil.isEmpty(musicLink)) {
					MusicPlayer.getInstance().play(coverPicLink, title, "2@UEMUSIC@" + musicLink, null);
					articleAdapter.notifyDataSetChanged();
				}
			}
		} else if (type.equals("pic")) {
			JSONArray pictures = item.optJSONArray("picList");
			// When picList is missing or empty, the gallery still opens with an empty image list.
			ArrayList<ImageBean> picList = new ArrayList<ImageBean>();
			if (pictures != null && pictures.length() > 0) {
				for (int i = 0; i < pictures.length(); i++) {
					JSONObject pictureObj = pictures.optJSONObject(i);
					int id = pictureObj.optInt("id");
					String desc2 = pictureObj.optString("desc");
					String link = pictureObj.optString("link");
					picList.add(new ImageBean(id, desc2, link));
				}
			}
			Intent intent = new Intent(this, TodayPhotoGalleryActivity.class);
			intent.putExtra("itemCode", itemCode);
			intent.putExtra("title", title);
			intent.putExtra("coverPicLink", coverPicLink);
			intent.putExtra("desc", desc);
			intent.putExtra("count", count);
			intent.putExtra("imglist", picList);
			intent.putExtra("http_url", item.optString("url"));
			startActivity(intent);
		}
	}

	/**
	 * A linear scan that returns the first matching index, or -1 when the key is absent.
	 */
	public static int indexOf(int[] arr, int key) {
		for (int i = 0; i < arr.length; i++) {
			if (key == arr[i]) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Every loader's onFinish calls this, so both pull directions are ended whichever one started
	 * the request.
	 */
	public void onRefreshComplete() {
		mPullToRefreshListView.onPullDownRefreshComplete();
		mPullToRefreshListView.onPullUpRefreshComplete();
	}

	/**
	 * Only intents with a musicusemode extra equal to 2 redraw the article rows, and only once
	 * that adapter exists; every other intent is ignored.
	 */
	private BroadcastReceiver musicReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				if (intent.hasExtra("musicusemode")) {
					int mode = intent.getIntExtra("musicusemode", -1);
					switch (mode) {
					case 2:
						if (articleAdapter != null) {
							articleAdapter.notifyDataSetChanged();
						}
						break;
					default:
						break;
					}
				}
			}
		}
	};

	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Acts only while the header is the first visible item. Once it has scrolled fully
			// away, nothing is moved, so the strip stays pinned.
			if (firstVisibleItem == 0) {
				View header = view.getChildAt(0);
				if (header != null) {
					// With headHeight 300, a header top of -320 pins the strip and -200 returns it
					// to the header.
					boolean isHide = Math.abs(header.getTop()) > headHeight;
					if (isHide) {
						// The child-count checks stop switchL from being added while it already
						// has a parent, which ViewGroup.addView rejects with an exception.
						if (clinic_head_rl.getChildCount() > 0) {
							clinic_head_rl.removeView(switchL);
							main_rl.addView(switchL);
						}
					} else {
						if (main_rl.getChildCount() > 1) {
							main_rl.removeView(switchL);
							clinic_head_rl.addView(switchL);
						}
					}
				}
			}
		}
	};

	/**
	 * An empty intro leaves the text view and arrow untouched. The available width is the screen
	 * width minus the R.dimen.dp30 margin; for example, 1080 px minus a 90 px margin leaves 990
	 * px. The arrow appears only when StringUtil.isOverflowing reports overflow at that width.
	 */
	public void initIntrol(String info) {
		if (!StringUtil.isEmpty(info)) {
			int screenWidth = DorvavanApp.dm.widthPixels;
			int width = screenWidth - UiUtil.getDimenPixel(R.dimen.dp30);
			boolean isOverFlow = StringUtil.isOverflowing(info, introTv, width);
			introTv.setText(info);
			introMoreIv.setVisibility(isOverFlow ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void finish() {
		if (position != -1) {
			Intent intent = new Intent();
			intent.putExtra("position", position);
			intent.putExtra("storeStatus", storeStatus);
			setResult(6, intent);
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 反注册广播（无效诊所时未注册）
		if (musicReceiver != null && clinicId >= 1) {
			unregisterReceiver(musicReceiver);
		}
		musicReceiver = null;
	}

}
