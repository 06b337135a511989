/*
 * Serves a fixed two pages. Each inflated page shows the front or back image from sideMap and a
 * column of section rows from sectionMap, both read under the page's index. Attached pages are
 * kept in a SparseArray so setSectionMap can rebind them in place. setPrimaryItem records the page
 * shown, which isFrontShowing reads. Both maps are raw and keyed by Integer page index: a missing
 * side counts as front, and a missing section list gives an empty column.
 */
package unnamed;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.doctor.SymptomListActivity;
import com.dorvavan.uetogether.activity.doctor.TriageActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The two pages of self-triage, page 0 for men and page 1 for women: a body card that shows its
 * front or its back (the side map, by page), and the body sections of that gender. A section opens
 * its symptoms (request 26).
 */
public class TriagePagerAdapter extends PagerAdapter {
	private TriageActivity activity;
	private int gotoType;
	/**
	 * Replacing this map through setSideMap does not change pages already built. Only pages
	 * instantiated later, and isFrontShowing, read the new values.
	 */
	private Map sideMap = new HashMap();
	private Map sectionMap = new HashMap();
	/**
	 * Holds only attached pages, since instantiateItem adds them and destroyItem removes them, so
	 * setSectionMap never binds a detached view.
	 */
	private SparseArray<View> pages = new SparseArray<View>();
	/**
	 * This is 0 until the pager first calls setPrimaryItem, so isFrontShowing reports page 0
	 * before then.
	 */
	private int current;

	public TriagePagerAdapter(TriageActivity activity) {
		this.activity = activity;
	}

	public void setGotoType(int gotoType) {
		this.gotoType = gotoType;
	}

	/**
	 * The starting side of each page, by index: true shows the front.
	 */
	public void setSideList(List sides) {
		// For example, sides [true, false] puts 0 to true and 1 to false, so the women's page
		// starts on its back. Indexes the list does not reach keep whatever value they had.
		for (int i = 0; i < sides.size(); i++) {
			sideMap.put(i, sides.get(i));
		}
	}

	public Map getSideMap() {
		return sideMap;
	}

	public void setSideMap(Map sideMap) {
		this.sideMap = sideMap;
	}

	/**
	 * Whether the page shown has its front up.
	 */
	public boolean isFrontShowing() {
		return !Boolean.FALSE.equals(sideMap.get(current));
	}

	/**
	 * The sections of each page (a list of SymptomItem by page index); the pages built show them at
	 * once.
	 */
	public void setSectionMap(Map sectionMap) {
		this.sectionMap = sectionMap;
		// Only pages currently held are rebound; a page built later gets the new sections when
		// instantiateItem binds it.
		for (int i = 0; i < pages.size(); i++) {
			bindSections(pages.valueAt(i), pages.keyAt(i));
		}
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = LayoutInflater.from(activity).inflate(R.layout.v_triage_page, container, false);
		boolean front = !Boolean.FALSE.equals(sideMap.get(position));
		page.findViewById(R.id.front_iv).setVisibility(front ? View.VISIBLE : View.GONE);
		page.findViewById(R.id.back_iv).setVisibility(front ? View.GONE : View.VISIBLE);
		bindSections(page, position);
		// The page is stored before it is returned so a later setSectionMap reaches it. The
		// returned view is also the object isViewFromObject compares against.
		pages.put(position, page);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		pages.remove(position);
		container.removeView((View) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		current = position;
	}

	private void bindSections(View page, final int position) {
		LinearLayout sectionLayout = (LinearLayout) page.findViewById(R.id.triage_section_ll);
		// Clearing first means a second bind with the same map gives the same rows instead of
		// duplicates.
		sectionLayout.removeAllViews();
		List sections = (List) sectionMap.get(position);
		for (int i = 0; sections != null && i < sections.size(); i++) {
			// Every element must be a SymptomItem; anything else throws ClassCastException when
			// the page is bound.
			final SymptomItem item = (SymptomItem) sections.get(i);
			TextView sectionTv = new TextView(activity);
			sectionTv.setText(item.name);
			sectionTv.setTextSize(16);
			sectionTv.setTextColor(UiUtil.getColor(R.color._494949));
			sectionTv.setGravity(Gravity.CENTER_VERTICAL);
			// item.icon is a drawable resource id drawn left of the text; a 0 there means no
			// drawable.
			sectionTv.setCompoundDrawablesWithIntrinsicBounds(item.icon, 0, 0, 0);
			sectionTv.setCompoundDrawablePadding(UiUtil.getDimen(R.dimen.dp10));
			sectionTv.setPadding(0, UiUtil.getDimen(R.dimen.dp5), 0, UiUtil.getDimen(R.dimen.dp5));
			sectionTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, SymptomListActivity.class);
					intent.putExtra("id", item.id);
					// The gender is the page index plus one: page 0 sends 1 and page 1 sends 2,
					// matching getSymptomList's 1 male and 2 female.
					intent.putExtra("gender", position + 1);
					intent.putExtra("gotoType", gotoType);
					// gotoType is read when the row is tapped, not when it is bound, so a
					// setGotoType after binding still takes effect. The result comes back under
					// request code 26.
					activity.startActivityForResult(intent, 26);
				}
			});
			sectionLayout.addView(sectionTv);
		}
	}
}
