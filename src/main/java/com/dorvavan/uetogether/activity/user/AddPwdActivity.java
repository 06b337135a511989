/*
 * Screen where the user sets a login password. It loads its layout, starts the edit button
 * disabled with the disabled background, attaches a text watcher to the password field and sends
 * clicks on the back and edit views to one shared listener. The watcher, listener and presenter
 * each receive the activity. They reach its private views, presenter and inherited loading helper
 * only through the static accessors, which take the activity as an argument. onCreate binds the
 * views before it builds the presenter.
 */
package com.dorvavan.uetogether.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;

import unnamed.AddPwdClickListener;
import unnamed.AddPwdTextWatcher;
import unnamed.AddPwdPresenter;
import unnamed.BasePresenter;
import unnamed.LoadingHelper;

/**
 * 设置登录密码
 * 
 */
public class AddPwdActivity extends PatientBaseActivity
{
	/**
	 * Every view listed here gets the same clickListener, so adding an ID wires it with no other
	 * change.
	 */
	private int[] clickIds = { R.id.back_iv, R.id.edit_btn };

	private EditText pwdEditText;
	private Button editButton;

	private BasePresenter presenter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_add_pwd);
		initViews();
		initPresenter();
	}

	// accessors for the listener and presenter classes

	public static LoadingHelper getHelper(AddPwdActivity activity)
	{
		return activity.loadingHelper;
	}

	public static EditText getPwdEditText(AddPwdActivity activity)
	{
		return activity.pwdEditText;
	}

	public static Button getEditButton(AddPwdActivity activity)
	{
		return activity.editButton;
	}

	public static BasePresenter getPresenter(AddPwdActivity activity)
	{
		return activity.presenter;
	}

	// private method

	private void initViews()
	{
		editButton = (Button) findViewById(R.id.edit_btn);
		// The enabled state and the background are set by separate calls, so whatever code enables
		// the button later must change each one on its own.
		editButton.setEnabled(false);
		editButton.setBackgroundResource(R.drawable.btn_disable_sty);
		pwdEditText = (EditText) findViewById(R.id.add_pwd_et);
		// The watcher is given the whole activity, so it can reach the edit button through
		// getEditButton.
		pwdEditText.addTextChangedListener(new AddPwdTextWatcher(this));

		for (int i = 0; i < clickIds.length; i++)
		{
			findViewById(clickIds[i]).setOnClickListener(clickListener);
		}
	}

	private void initPresenter()
	{
		presenter = new AddPwdPresenter(this, this);
	}

	// Listener object

	private View.OnClickListener clickListener = new AddPwdClickListener(this);
}
