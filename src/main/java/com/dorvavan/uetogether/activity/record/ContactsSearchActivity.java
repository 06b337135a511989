/*
 * Searches contacts tied to a reference id and an entry type, both taken from the intent. Results
 * come back through ContactsSearchCallback into a pull-to-refresh list. A text watcher on the
 * keyword box and a shared click listener for the clear and back icons drive it, and the current
 * keyword is held in a public field that loadData sends with each request.
 */
package com.dorvavan.uetogether.activity.record;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dorvavan.common.widget.refresh.PullToRefreshListView;
import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;

import unnamed.ApiClient;
import unnamed.ResourceUtils;
import unnamed.ContactsSearchClickListener;
import unnamed.ContactsSearchCallback;
import unnamed.ContactsRefreshListener;
import unnamed.ContactsKeywordWatcher;
import unnamed.ContactsSearchAdapter;
import unnamed.ApiRequest;

public class ContactsSearchActivity extends PatientBaseActivity {
    PullToRefreshListView refreshList;
    ListView listView;
    int refId;
    int enterType;
    public EditText searchInput;
    public String keyword;
    public ContactsSearchAdapter adapter;

    public static ApiClient getDataSource(ContactsSearchActivity instance) {
        return instance.apiClient;
    }

    public static PullToRefreshListView getRefreshList(ContactsSearchActivity instance) {
        return instance.refreshList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_contacts_search);
        // No request starts here; results appear only after loadData is called, for example from
        // the refresh listener.
        initViews();
    }

    @Override
    public void loadData(boolean isRefresh) {
        super.loadData(isRefresh);
        // keyword is null until something assigns it, and refId and enterType are -1 when their
        // extras were missing.
        ApiRequest.searchContacts(this, refId, enterType, keyword, new ContactsSearchCallback(this, this));
    }

    /**
     * A single listener instance serves both the clear icon and the back icon.
     */
    private View.OnClickListener clearListener = new ContactsSearchClickListener(this);

    private void initViews() {
        refId = getIntent().getIntExtra("refId", -1);
        enterType = getIntent().getIntExtra("enterType", -1);
        refreshList = (PullToRefreshListView) findViewById(R.id.main_prlv);
        refreshList.setScrollLoadEnabled(false);
        refreshList.setPullLoadEnabled(false);
        // Pull-down refresh is the only gesture left enabled; scroll and pull-up loading are off,
        // so results come as one page.
        refreshList.setPullRefreshEnabled(true);
        refreshList.setOnRefreshListener(new ContactsRefreshListener(this));
        listView = refreshList.getRefreshableView();
        listView.setCacheColorHint(0);
        listView.setDivider(new ColorDrawable(0));
        listView.setDividerHeight(ResourceUtils.getDimension(R.dimen.dp5));
        // enterType is read from the intent before this line, so the adapter gets the same value
        // that loadData sends.
        adapter = new ContactsSearchAdapter(this, enterType);
        listView.setAdapter(adapter);
        findViewById(R.id.search_keyword_clear_iv).setOnClickListener(clearListener);
        findViewById(R.id.back_iv).setOnClickListener(clearListener);
        searchInput = (EditText) findViewById(R.id.search_keyword_et);
        searchInput.addTextChangedListener(new ContactsKeywordWatcher(this));
    }
}
