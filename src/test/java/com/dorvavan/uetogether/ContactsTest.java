/*
 * Robolectric tests of the address book flows against the test server that RecordTestBase
 * provides. Each test logs in, builds screens, drives clicks, and then uses waitUntil to wait for
 * the asynchronous replies. It then checks both the rows on screen and the data the server stored.
 * Screens opened from another screen are fetched with next and brought back with returnTo, so
 * results flow back as they would on a device. The helpers read list rows as joined texts, read
 * the group list as JSON, and fill the name dialog used to add or rename a group.
 */
package com.dorvavan.uetogether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.dorvavan.common.widget.refresh.PullToRefreshListView;
import com.dorvavan.uetogether.activity.record.ContactsActivity;
import com.dorvavan.uetogether.activity.record.ContactsDetailsActivity;
import com.dorvavan.uetogether.activity.record.ContactsGoupActivity;
import com.dorvavan.uetogether.activity.record.ContactsSearchActivity;
import com.dorvavan.uetogether.activity.record.DoctorsGroupActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ContactsTest extends RecordTestBase {

	/**
	 * Waits until both groups have loaded, which is the state most tests start from.
	 */
	private ContactsActivity openBook() throws Exception {
		logIn("13600136002");
		ContactsActivity book = Robolectric.buildActivity(ContactsActivity.class, new Intent()).setup().get();
		waitUntil(() -> ContactsActivity.getAdapter(book).getGroupCount() == 2);
		return book;
	}

	/** The rows the list shows, as their texts. */
	private static List<String> rows(ListView list) {
		// Idles the main looper for 100 ms first, so that posted updates and adapter changes are
		// reflected in the rows read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		List<String> out = new ArrayList<String>();
		// Header and footer views are skipped. Each row is built with a null convertView, so it
		// shows the adapter's current data rather than a recycled view's. On an expandable list
		// the adapter is flattened, so expanded children appear between their groups.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			out.add(String.join(" ", texts(list.getAdapter().getView(i, null, list))));
		}
		return out;
	}

	private static JSONArray groups(ContactsGoupActivity screen) {
		// Copies the group adapter's list into a JSONArray, so its length is the number of groups
		// loaded.
		return new JSONArray(ContactsGoupActivity.getAdapter(screen).getList());
	}

	private static void nameDialog(String name) {
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.name_et)).setText(name);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
	}

	@Test
	public void addressBookShowsGroupsAndAContactsRemarkIsSaved() throws Exception {
		ContactsActivity book = openBook();
		ExpandableListView list = (ExpandableListView) book.findViewById(R.id.contact_list_exlv);
		// While collapsed, only the groups show, each with its contact count.
		assertEquals(List.of("我的患者 (2)", "复诊提醒 (0)"), rows(list));
		// Clicking flat position 0 expands the first group, so its two contacts are listed between
		// the two groups.
		list.performItemClick(null, 0, 0);
		assertEquals(List.of("我的患者 (2)", "李阿姨", "张伟", "复诊提醒 (0)"), rows(list));

		// With the first group expanded, flat position 1 is its first contact.
		list.performItemClick(null, 1, 0);
		ContactsDetailsActivity details = next(book);
		assertEquals("李阿姨", ((android.widget.TextView) details.findViewById(R.id.user_name_tv)).getText().toString());
		// The detail page shows the contact's current group and nick name beside the remark that
		// is used as the shown name.
		assertEquals(List.of("我的患者", "小梅"), List.of(texts(details.findViewById(R.id.contacts_group_current_tv)).get(0),
				texts(details.findViewById(R.id.contacts_nicke_current_tv)).get(0)));
		// The same icon toggles editing: the first click opens the remark field, and the second
		// click saves it and hides the field again.
		details.findViewById(R.id.user_doctor_info_iv).performClick();
		((EditText) details.findViewById(R.id.user_name_edit_et)).setText("李晓梅阿姨");
		details.findViewById(R.id.user_doctor_info_iv).performClick();
		waitUntil(() -> details.findViewById(R.id.user_name_edit_et).getVisibility() == View.GONE);
		// The remark is checked on the contact the server stored, not only on screen.
		assertEquals("李晓梅阿姨", find(server.data().getJSONArray("contacts"), "id", 1).getString("remark"));
		details.finish();
		returnTo(book, details);
		// Back in the book, the new remark replaces the old one as the contact's shown name.
		assertEquals(List.of("我的患者 (2)", "李晓梅阿姨", "张伟", "复诊提醒 (0)"), rows(list));
	}

	@Test
	public void inCareModeARecycledRowShowsOnlyItsOwnContactAsChosen() throws Exception {
		logIn("13600136002");
		ContactsActivity book = Robolectric.buildActivity(ContactsActivity.class, new Intent().putExtra("careMode", true)).setup().get();
		waitUntil(() -> ContactsActivity.getAdapter(book).getGroupCount() == 2);
		ExpandableListView list = (ExpandableListView) book.findViewById(R.id.contact_list_exlv);
		list.performItemClick(null, 0, 0);
		// One row view is reused for the next contact. It is selected after its contact is chosen,
		// and binding the contact at position 2 into the same view must clear the selection again.
		View row = list.getAdapter().getView(1, null, list);
		list.performItemClick(row, 1, 0);
		assertTrue(row.isSelected());
		assertFalse(list.getAdapter().getView(2, row, list).isSelected());
	}

	@Test
	public void contactIsMovedToTheGroupChosenAndTheBookReloads() throws Exception {
		ContactsActivity book = openBook();
		ExpandableListView list = (ExpandableListView) book.findViewById(R.id.contact_list_exlv);
		list.performItemClick(null, 0, 0);
		// Flat position 2 is the expanded group's second contact, the one with id 2.
		list.performItemClick(null, 2, 0);
		ContactsDetailsActivity details = next(book);
		details.findViewById(R.id.contacts_group_layout_rl).performClick();
		ContactsGoupActivity choose = next(details);
		ListView groups = (ListView) choose.findViewById(R.id.contact_groupt_list_dslv);
		waitUntil(() -> groups(choose).length() == 2);
		// Picking the second group moves the contact to group 2 and closes the chooser.
		groups.performItemClick(null, 1, 0);
		waitUntil(() -> choose.isFinishing());
		assertEquals(2, find(server.data().getJSONArray("contacts"), "id", 2).getInt("groupId"));
		returnTo(details, choose);
		// The detail page updates to show the group it just moved to.
		assertEquals("复诊提醒", texts(details.findViewById(R.id.contacts_group_current_tv)).get(0));
		// A remark saved after the move still has the book reload.
		details.findViewById(R.id.user_doctor_info_iv).performClick();
		((EditText) details.findViewById(R.id.user_name_edit_et)).setText("张伟先生");
		details.findViewById(R.id.user_doctor_info_iv).performClick();
		waitUntil(() -> details.findViewById(R.id.user_name_edit_et).getVisibility() == View.GONE);
		details.finish();
		returnTo(book, details);
		// Waits for the book to reload. The moved contact now counts toward 复诊提醒, and the first
		// group drops to one contact.
		waitUntil(() -> rows(list).contains("复诊提醒 (1)"));
		assertEquals(List.of("我的患者 (1)", "李阿姨", "复诊提醒 (1)"), rows(list));
	}

	@Test
	public void searchFindsContactsByKeyword() throws Exception {
		logIn("13600136002");
		ContactsSearchActivity search = Robolectric.buildActivity(ContactsSearchActivity.class, new Intent()).setup().get();
		ListView list = ((PullToRefreshListView) search.findViewById(R.id.main_prlv)).getRefreshableView();
		// Each change of the search text runs a new search. Waiting for the exact rows shows that
		// the earlier result was replaced, not appended to.
		search.searchInput.setText("王");
		waitUntil(() -> rows(list).equals(List.of("王主任")));
		search.searchInput.setText("张");
		waitUntil(() -> rows(list).equals(List.of("张伟")));
	}

	@Test
	public void groupsAreAddedRenamedAndDeletedOnServer() throws Exception {
		ContactsActivity book = openBook();
		book.findViewById(R.id.right_tv).performClick();
		ContactsGoupActivity screen = next(book);
		ListView list = (ListView) screen.findViewById(R.id.contact_groupt_list_dslv);
		waitUntil(() -> groups(screen).length() == 2);
		// The list's first child is the add row, so the group rows sit one flat position below
		// their adapter positions.
		list.getChildAt(0).performClick();
		nameDialog("术后随访");
		waitUntil(() -> groups(screen).length() == 3);
		assertEquals(List.of("我的患者 (2)", "复诊提醒 (0)", "术后随访 (0)"), rows(list));

		// Because the add row takes position 0, flat position 2 is the second group, id 2, which
		// this renames.
		list.performItemClick(null, 2, 0);
		nameDialog("复诊随访");
		waitUntil(() -> rows(list).contains("复诊随访 (0)"));
		assertEquals("复诊随访", find(server.data().getJSONArray("contactGroups"), "id", 2).getString("name"));

		// Adapter positions count no add row, so 0 is 我的患者. That group still holds contacts, so
		// the server refuses to delete it and a toast says so.
		ContactsGoupActivity.getAdapter(screen).getView(0, null, list).findViewById(R.id.group_delete_iv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.del_tv).performClick();
		waitUntil(() -> "请先将联系人移出该分组".equals(ShadowToast.getTextOfLatestToast()));
		// Position 1 is the renamed group, which is empty, so this time the deletion goes through.
		ContactsGoupActivity.getAdapter(screen).getView(1, null, list).findViewById(R.id.group_delete_iv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.del_tv).performClick();
		waitUntil(() -> groups(screen).length() == 2);
		assertNull(find(server.data().getJSONArray("contactGroups"), "id", 2));
		screen.finish();
		returnTo(book, screen);
		// When the book is shown again it reloads, showing the remaining and the added groups.
		waitUntil(() -> rows((ExpandableListView) book.findViewById(R.id.contact_list_exlv)).equals(List.of("我的患者 (2)", "术后随访 (0)")));
	}

	@Test
	public void draggedGroupKeepsItsNewPlaceOnServer() throws Exception {
		ContactsActivity book = openBook();
		book.findViewById(R.id.right_tv).performClick();
		ContactsGoupActivity screen = next(book);
		ListView list = (ListView) screen.findViewById(R.id.contact_groupt_list_dslv);
		waitUntil(() -> groups(screen).length() == 2);
		// Idles the looper, so that the list has laid out its children before their positions are
		// read for the touch events.
		rows(list);
		// Drag the last group by its handle onto the first.
		View last = list.getChildAt(2), first = list.getChildAt(1);
		View handle = last.findViewById(R.id.drag_handle);
		// The touch x is the handle's horizontal centre in list coordinates, that is, the row's
		// left plus the handle's left.
		float x = last.getLeft() + handle.getLeft() + handle.getWidth() / 2f;
		long t = SystemClock.uptimeMillis();
		// The gesture goes down at the middle of the last row, then moves and lifts just inside
		// the top of the first row, all at one timestamp.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, last.getTop() + last.getHeight() / 2f, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, first.getTop() + 5, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, first.getTop() + 5, 0));
		assertEquals(List.of("复诊提醒 (0)", "我的患者 (2)"), rows(list));
		screen.findViewById(R.id.ok_tv).performClick();
		waitUntil(() -> "分组排序已保存".equals(ShadowToast.getTextOfLatestToast()));
		// After saving, the group that is now first holds the larger sort value, 0 against -1.
		assertEquals(-1, find(server.data().getJSONArray("contactGroups"), "id", 1).getInt("sort"));
		assertEquals(0, find(server.data().getJSONArray("contactGroups"), "id", 2).getInt("sort"));
		screen.finish();
		returnTo(book, screen);
		waitUntil(() -> rows((ExpandableListView) book.findViewById(R.id.contact_list_exlv)).equals(List.of("复诊提醒 (0)", "我的患者 (2)")));
	}

	@Test
	public void clinicDoctorGroupsAreManagedAndADoctorIsMoved() throws Exception {
		logIn("13600136002");
		// Opens the group list for clinic 2, whose groups count that clinic's doctors.
		DoctorsGroupActivity screen = Robolectric.buildActivity(DoctorsGroupActivity.class, new Intent().putExtra("clinicId", 2)).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.contact_groupt_list_dslv);
		waitUntil(() -> rows(list).equals(List.of("心内科医生 (1)", "特约专家 (0)")));
		list.getChildAt(0).performClick();
		nameDialog("外院专家");
		waitUntil(() -> rows(list).equals(List.of("心内科医生 (1)", "特约专家 (0)", "外院专家 (0)")));
		// A group added from this screen is stored with the clinic's id.
		assertEquals(2, find(server.data().getJSONArray("contactGroups"), "name", "外院专家").getInt("clinicId"));

		// Choose mode for doctor 102, now in group 4: picking a group moves the doctor and
		// finishes the screen with a result.
		DoctorsGroupActivity choose = Robolectric.buildActivity(DoctorsGroupActivity.class, new Intent().putExtra("clinicId", 2)
				.putExtra("chooseMode", true).putExtra("doctorId", 102).putExtra("groupId", 4).putExtra("remark", "陈医生")).setup().get();
		ListView chooseList = (ListView) choose.findViewById(R.id.contact_groupt_list_dslv);
		waitUntil(() -> rows(chooseList).size() == 3);
		chooseList.performItemClick(null, 1, 0);
		waitUntil(() -> choose.isFinishing());
		assertEquals(5, find(server.data().getJSONArray("contacts"), "id", 4).getInt("groupId"));
		// The chooser finishes with result code 8.
		assertEquals(8, shadowOf(choose).getResultCode());
	}
}
