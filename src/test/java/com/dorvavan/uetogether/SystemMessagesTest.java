/*
 * Robolectric tests for the system-message screen, fed by ImTestBase's logIn and send, which
 * deliver JSON notices from the "system" account. The first test follows the whole path: two order
 * notices raise the unread count, the conversation list opens the system conversation and clears
 * the count, each notice opens the order detail or the order list, and the news tab lists articles
 * that open their page. The second test checks that a notice still shows after the screen is
 * recreated.
 */
package com.dorvavan.uetogether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.YWConversationActivity;
import com.dorvavan.common.widget.refresh.PullToRefreshListView;
import com.dorvavan.uetogether.activity.orders.OrdersDetailActivity;
import com.dorvavan.uetogether.activity.orders.PatientOrdersListActivity;
import com.dorvavan.uetogether.activity.today.TodayNewsActivity;
import com.dorvavan.uetogether.im.PatientSystemConversationActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import unnamed.ImChatManager;

public class SystemMessagesTest extends ImTestBase {

	/**
	 * The inner ListView is looked up on each call because switching tabs replaces it, which the
	 * news step relies on.
	 */
	private static ListView list(PatientSystemConversationActivity system) {
		return ((PullToRefreshListView) system.findViewById(R.id.common_list_plv)).getRefreshableView();
	}

	@Test
	public void systemConversationOpensItsTabsAndOrderNoticesOpenTheOrder() throws Exception {
		logIn();
		// Both notices have entype 4; only this one carries orderId 1001, which decides which
		// order screen opens.
		send("system", "{\"title\":\"订单已支付\",\"content\":\"您的订单已支付成功\",\"entype\":4,\"orderId\":1001}");
		send("system", "{\"title\":\"订单提醒\",\"content\":\"您有待处理的订单\",\"entype\":4}");
		assertEquals(2, ImChatManager.getUnreadCount());

		// The conversation list, as the home screen's message tile opens it: the system account's row opens the system messages.
		YWConversationActivity conversations = Robolectric.buildActivity(YWConversationActivity.class,
				ImChatManager.imKit.getConversationActivityIntent()).setup().get();
		ListView rows = (ListView) conversations.findViewById(android.R.id.list);
		// Row 0 is the system account's conversation, and opening it clears the unread count.
		shadowOf(rows).performItemClick(0);
		Intent opened = shadowOf(conversations).getNextStartedActivity();
		assertEquals(PatientSystemConversationActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("system", opened.getStringExtra("targetId"));
		assertEquals(0, ImChatManager.getUnreadCount());

		PatientSystemConversationActivity system = Robolectric.buildActivity(PatientSystemConversationActivity.class, opened).setup().get();
		ListView notices = list(system);
		// Adapter positions include header rows, so notice positions start at the header count.
		int top = notices.getHeaderViewsCount();
		// Loaded notices are counted without headers and footers, so exactly the two sent are
		// expected.
		waitUntil(() -> notices.getAdapter().getCount() - top - notices.getFooterViewsCount() == 2);
		assertTrue(texts(system.findViewById(R.id.sys_content_fl)).contains("订单提醒"));
		// The newest notice is listed first: top is 订单提醒 with no orderId, which opens the order
		// list, and top + 1 is 订单已支付, which opens detail with the long extra 1001.
		shadowOf(notices).performItemClick(top + 1);
		Intent order = shadowOf(system).getNextStartedActivity();
		assertEquals(OrdersDetailActivity.class.getName(), order.getComponent().getClassName());
		assertEquals(1001L, order.getLongExtra("orderid", 0));
		shadowOf(notices).performItemClick(top);
		assertEquals(PatientOrdersListActivity.class.getName(), shadowOf(system).getNextStartedActivity().getComponent().getClassName());

		// 资讯: the server's news but the clinics' notices; an article opens its page.
		system.findViewById(R.id.sys_tab_news_tv).performClick();
		// Waits until the tab has swapped in a new list and it holds at least one row beyond
		// headers and footers.
		waitUntil(() -> list(system) != notices && list(system).getAdapter().getCount() > top + list(system).getFooterViewsCount());
		ListView news = list(system);
		List<String> titles = new ArrayList<String>();
		for (int i = top; i < news.getAdapter().getCount() - news.getFooterViewsCount(); i++) {
			titles.add(((JSONObject) news.getAdapter().getItem(i)).getString("title"));
		}
		assertEquals(Arrays.asList("糖尿病患者的春季饮食指南", "助眠冥想音乐：深海之声", "心血管健康诊所社区义诊", "高血压患者如何正确测量血压", "乳腺癌术后康复的五个要点"), titles);
		// The fifth article, at top + 4, is opened by clicking the row view the adapter builds;
		// its intent carries itemCode 6.
		news.getAdapter().getView(top + 4, null, news).performClick();
		Intent article = shadowOf(system).getNextStartedActivity();
		assertEquals(TodayNewsActivity.class.getName(), article.getComponent().getClassName());
		assertEquals(6, article.getIntExtra("itemCode", 0));
	}

	@Test
	public void theNoticesComeBackWhenTheScreenIsRecreated() throws Exception {
		logIn();
		send("system", "{\"title\":\"订单提醒\",\"content\":\"您有待处理的订单\",\"entype\":4}");
		ActivityController<PatientSystemConversationActivity> system = Robolectric.buildActivity(PatientSystemConversationActivity.class,
				new Intent().putExtra("targetId", "system")).setup();
		// Recreation tears the screen down and rebuilds it, so the notice has to be loaded again
		// before the text can reappear.
		system.recreate();
		waitUntil(() -> texts(system.get().findViewById(R.id.sys_content_fl)).contains("订单提醒"));
	}
}
