/*
 * Hosts a search screen that swaps a default fragment and a result fragment inside one container,
 * depending on the text in the keyword field. Typing switches views, the send action also stores
 * the keyword with SearchHistory, and a tag picked in the default fragment (or a "tagid" extra at
 * launch) opens results for that tag name. newFragment records which fragment is visible, and
 * displayResult and displayDefault only run a transaction when the other one is showing. Fragments
 * are hidden rather than removed, so both stay attached once created.
 */
package com.dorvavan.uetogether.activity.clinic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvavan.common.fragment.BaseFragment;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.UePatientBaseActivity;
import com.dorvavan.uetogether.fragment.SearchDefaultFragment;
import com.dorvavan.uetogether.fragment.SearchResultFragment;

import unnamed.ActionCallback;
import unnamed.ClickGuard;
import unnamed.StringUtil;
import unnamed.SearchHistory;

public class SearchActivity extends UePatientBaseActivity {

    private EditText keywordEt;
    private int[] ids = {R.id.search_keyword_clear_iv,
            R.id.right_tv};

    private SearchDefaultFragment defaultFragment;
    private SearchResultFragment resultFragment;

    /**
     * The fragment currently shown; the instanceof checks in displayResult and displayDefault read
     * it to decide whether a swap is needed.
     */
    private BaseFragment newFragment;

    /**
     * Last applied keyword; afterTextChanged compares the field against it, so text written by
     * displayResult does not count as a user edit.
     */
    private String keyword = "";
    /**
     * -1 means no tag. It is passed with the keyword to resultFragment.setValue and reset to -1
     * whenever the user edits the text.
     */
    private int tagid = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search);
        keywordEt = (EditText) findViewById(R.id.search_keyword_et);
        keywordEt.clearFocus();

        for (int i = 0; i < ids.length; i++) {
            findViewById(ids[i]).setOnClickListener(viewOnClickListener);
        }

        defaultFragment = new SearchDefaultFragment();
        defaultFragment.setCallback(defCallback);
        // The default fragment is added first, because displayResult only swaps when newFragment
        // is a SearchDefaultFragment.
        newFragment = defaultFragment;
        getSupportFragmentManager().beginTransaction().add(R.id.search_main_layout_fl, newFragment)
                .commit();

        Intent mIntent = getIntent();
        // A launch with a "tagid" extra goes straight to results, using the tag name as the
        // keyword.
        if (mIntent.hasExtra("tagid")) {
            tagid = mIntent.getIntExtra("tagid", -1);
            String name = mIntent.getStringExtra("tagname");
            displayResult(name);
        }

        keywordEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //判断是否是“send” 键
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    // Passing true sends the trimmed text to the result fragment. The listener
                    // returns true for every editor action, not only send.
                    buildKeyword(true);
                    SearchHistory.save(keyword);
                    hideSoftKeyboard();
                }
                return true;
            }
        });

        keywordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String txt = keywordEt.getText().toString();
                // Equal text means this change came from displayResult's setText, so the tag is
                // kept. A real edit clears it.
                if (!txt.equals(keyword)) {
                    tagid = -1;
                    // Passing false only switches to the result view without querying. For
                    // example, typing "ab " stores "ab" but sends nothing until send is pressed.
                    buildKeyword(false);
                }
            }
        });
    }

    private void buildKeyword(boolean keywordChanged) {
        // Trimming makes whitespace-only input count as empty, which shows the default view.
        keyword = keywordEt.getText().toString().trim();
        if (StringUtil.isEmpty(keyword))
            displayDefault();
        else
            displayResult(keywordChanged ? keyword : null);
    }

    private void displayResult(String keyword) {
        if (newFragment instanceof SearchDefaultFragment) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (resultFragment == null) {
                resultFragment = new SearchResultFragment();
                transaction.add(R.id.search_main_layout_fl, resultFragment);
            } else {
                transaction.show(resultFragment);
            }
            transaction.hide(newFragment).commit();
            // Runs the commit immediately, so a newly added resultFragment is attached before
            // setValue is called on it below.
            getSupportFragmentManager().executePendingTransactions();
            newFragment = resultFragment;
        }

        // A null or empty argument only swaps the views and leaves the field and the result
        // fragment untouched.
        if (!StringUtil.isEmpty(keyword)) {
            // The keyword is stored before setText so the resulting afterTextChanged sees equal
            // text and does not reset tagid.
            this.keyword = keyword;
            keywordEt.setText(keyword);
            keywordEt.setSelection(keyword.length());
            resultFragment.setValue(keyword, tagid);
        }

    }

    private void displayDefault() {
        if (newFragment instanceof SearchResultFragment) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // defaultFragment is set in onCreate; this branch rebuilds it with the same callback
            // if it is ever null.
            if (defaultFragment == null) {
                defaultFragment = new SearchDefaultFragment();
                defaultFragment.setCallback(defCallback);
                transaction.add(R.id.search_main_layout_fl, defaultFragment);
            } else {
                transaction.show(defaultFragment);
            }
            transaction.hide(newFragment).commit();
            newFragment = defaultFragment;
        }
        // Clears the results every time the default view is requested, even if it was already
        // showing.
        if (resultFragment != null) {
            resultFragment.clear();
        }
    }

    private View.OnClickListener viewOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.search_keyword_clear_iv:
                    // displayDefault runs before setText(""). The setText then fires
                    // afterTextChanged, which resets tagid and calls buildKeyword(false) with
                    // empty text, landing on the default view again.
                    if (ClickGuard.check()) {
                        displayDefault();
                        keywordEt.setText("");
                        keyword = "";
                        keywordEt.clearFocus();
                        hideSoftKeyboard();
                    }
                    break;
                case R.id.right_tv:
                    finish();
                    break;
            }
        }
    };

    /**
     * Receives a tag pick from the default fragment. args[0] is the tag name and the optional
     * args[1] is an Integer tag id. Null args are ignored.
     */
    private ActionCallback defCallback = new ActionCallback() {
        @Override
        public void onAction(Object... args) {
            hideSoftKeyboard();
            if (args != null) {
                String tagname = (String) args[0];
                tagid = -1;
                if (args.length > 1)
                    tagid = (int) args[1];
                displayResult(tagname);
            }
        }
    };


}
