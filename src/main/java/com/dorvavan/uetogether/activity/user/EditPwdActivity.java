/*
 * Screen for changing the login password. It binds three fields (the old password and the new one
 * entered twice) and sends clicks on the header back icon and the edit button to one listener.
 * Helper classes reach the fields, the presenter, the inherited loading helper and a stored
 * new-password string through static accessors that take the activity. The activity never reads
 * that string itself: setPwd writes it and getPwd reads it. onCreate binds the views before it
 * creates the presenter.
 */
package com.dorvavan.uetogether.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;

import unnamed.EditPwdClickListener;
import unnamed.EditPwdPresenter;
import unnamed.BasePresenter;
import unnamed.LoadingHelper;

/**
 * 修改登录密码
 * 
 */
public class EditPwdActivity extends PatientBaseActivity
{
	/**
	 * Both views get the same clickListener.
	 */
	private int[] clickIds = { R.id.head_left_iv, R.id.edit_btn };

	// the old password edit text
	private EditText oldPwdEditText;
	// the first new password edit text
	private EditText firstPwdEditText;
	// the second new password edit text
	private EditText secondPwdEditText;

	/**
	 * Created in initPresenter, after the views exist, so it is null during initViews.
	 */
	private BasePresenter presenter;
	// the new password
	private String pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_edit_pwd);
		initViews();
		initPresenter();
	}

	// accessors for the listener and presenter classes

	public static LoadingHelper getHelper(EditPwdActivity activity)
	{
		return activity.loadingHelper;
	}

	public static EditText getOldPwdEditText(EditPwdActivity activity)
	{
		return activity.oldPwdEditText;
	}

	public static EditText getFirstPwdEditText(EditPwdActivity activity)
	{
		return activity.firstPwdEditText;
	}

	public static EditText getSecondPwdEditText(EditPwdActivity activity)
	{
		return activity.secondPwdEditText;
	}

	public static void setPwd(EditPwdActivity activity, String pwd)
	{
		// pwd stays null until some caller runs setPwd, so getPwd returns null before that.
		activity.pwd = pwd;
	}

	public static String getPwd(EditPwdActivity activity)
	{
		return activity.pwd;
	}

	public static BasePresenter getPresenter(EditPwdActivity activity)
	{
		return activity.presenter;
	}

	// private method

	private void initViews()
	{
		oldPwdEditText = (EditText) findViewById(R.id.old_pwd_et);
		firstPwdEditText = (EditText) findViewById(R.id.pwd_first_et);
		secondPwdEditText = (EditText) findViewById(R.id.pwd_second_et);

		for (int i = 0; i < clickIds.length; i++)
		{
			findViewById(clickIds[i]).setOnClickListener(clickListener);
		}
	}

	private void initPresenter()
	{
		presenter = new EditPwdPresenter(this, this);
	}

	// Listener object

	private View.OnClickListener clickListener = new EditPwdClickListener(this);

}
