/*
 * Builds a pull-to-refresh list whose adapter takes its type and ids from the constructor. Each
 * load() records OrderTimerManager.mark() first, and the reply is dropped if release() has run
 * since. Kept rows are filtered to the schedule day and sorted before they replace the adapter's
 * list.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorvavan.common.widget.refresh.PullToRefreshListView;
import com.dorvavan.uetogether.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One list of the doctor's schedule screen: the orders of the doctor (or clinic) in the given
 * statuses, e.g. "[4]", on the schedule's day if one is set, sorted by sortKey: soonest first by
 * scheduleTime, else latest first. A pull reloads it; a row opens the order.
 */
public class OrdersListFragment extends Fragment {
	private int doctorId, clinicId, otype;
	private String status;
	/**
	 * createTime by default, which sorts latest first.
	 */
	private String sortKey = "createTime";
	/**
	 * 0 or below means every day is kept.
	 */
	private long scheduleTime;
	private PullToRefreshListView pullList;
	private OrdersAdapter adapter;

	public OrdersListFragment(int doctorId, int clinicId, int otype, String status, boolean timer) {
		this.doctorId = doctorId;
		this.clinicId = clinicId;
		this.otype = otype;
		this.status = status;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public void setScheduleTime(long scheduleTime) {
		this.scheduleTime = scheduleTime;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.v_common_listview, container, false);
		pullList = (PullToRefreshListView) root.findViewById(R.id.common_list_plv);
		pullList.setOnRefreshListener(new com.dorvavan.common.widget.refresh.PullToRefreshBase.PullListener<ListView>() {
			@Override
			protected void onPull(boolean down) {
				load();
			}
		});
		// The adapter gets its type and ids here, so the setters must be called before the view is
		// made.
		adapter = new OrdersAdapter(getActivity());
		adapter.setOrderType(otype);
		adapter.setDoctorId(doctorId);
		adapter.setClinicId(clinicId);
		ListView list = pullList.getRefreshableView();
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.openDetail(position);
			}
		});
		// The first load runs as soon as the view is built.
		load();
		return root;
	}

	private void load() {
		// The mark is taken before the request, so a release() while the request is in flight
		// causes the reply to be dropped.
		final int mark = OrderTimerManager.mark();
		// Type 3 asks without a doctor, so only clinicId narrows the orders.
		UserApi.loadOrders(getActivity(), otype == 3 ? -1 : doctorId, clinicId, -1, status, new BasePresenter(getActivity()) {
			@Override
			public void onSuccess(String api, JSONObject result) {
				if (OrderTimerManager.isReleased(mark)) {
					return;
				}
				List<JSONObject> orders = new ArrayList<JSONObject>();
				JSONArray array = result.optJSONArray("pgResultList");
				for (int i = 0; array != null && i < array.length(); i++) {
					JSONObject o = array.optJSONObject(i);
					// Keeps a row only when its scheduleTime falls on the same day as the set one;
					// a missing scheduleTime reads as 0.
					if (scheduleTime <= 0 || DateUtils.compareDay(o.optLong("scheduleTime"), scheduleTime) == 0) {
						orders.add(o);
					}
				}
				// The sign flips the comparison: with scheduleTime, 100 comes before 200; with any
				// other key, 200 comes first.
				final int order = "scheduleTime".equals(sortKey) ? 1 : -1;
				Collections.sort(orders, new Comparator<JSONObject>() {
					@Override
					public int compare(JSONObject a, JSONObject b) {
						// Missing values read as 0 and sort as the oldest.
						return order * Long.valueOf(a.optLong(sortKey)).compareTo(b.optLong(sortKey));
					}
				});
				adapter.setList(orders);
			}

			@Override
			public void onFinish(String api) {
				// A stale reply leaves the pull view of a released screen alone.
				if (!OrderTimerManager.isReleased(mark)) {
					pullList.onPullDownRefreshComplete();
				}
			}
		});
	}
}
