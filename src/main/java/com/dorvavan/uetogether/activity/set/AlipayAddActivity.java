/*
 * Collects an Alipay account number and holder name for saving. Views are bound first and the
 * presenter is built afterwards. The save button's listener gets this activity, and the static
 * getValidInput gives back the trimmed number and name only when both checks pass.
 */
package com.dorvavan.uetogether.activity.set;

import android.os.Bundle;
import android.widget.EditText;

import com.dorvavan.common.widget.DrawableCenterButton;
import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;

import unnamed.AlipayAddPresenter;
import unnamed.AlipaySaveClickListener;
import unnamed.BasePresenter;
import unnamed.StringUtils;

/**
 * 保存支付宝账户界面
 */
public class AlipayAddActivity extends PatientBaseActivity{
	private EditText accountEt;
	private EditText nameEt;
	DrawableCenterButton saveButton;
	
	public BasePresenter presenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_add_alipay);
		initViews();
		
		initPresenter();
	}
	
	/**
	 * For the save listener: the number and the name when the checks pass, else null.
	 */
	public static String[] getValidInput(AlipayAddActivity activity) {
		// Validation runs before the fields are read. On failure this returns null, so callers
		// must check for null before indexing. On success, index 0 is the account and index 1 is
		// the name.
		return activity.validateInput() ? new String[] { activity.accountEt.getText().toString().trim(),
				activity.nameEt.getText().toString().trim() } : null;
	}

	private void initPresenter() {
		presenter = new AlipayAddPresenter(this, this);
	}
	
	private void initViews() {
        accountEt = (EditText) findViewById(R.id.account_et);
        nameEt = (EditText) findViewById(R.id.name_et);
        
        saveButton = (DrawableCenterButton) findViewById(R.id.save_dcb);
        saveButton.setOnClickListener(new AlipaySaveClickListener(this));
	}
	
	private boolean validateInput() {
		// The && short-circuits, so when the account check fails the name check and its message
		// are never reached. Each check is given its field together with its message text.
		return StringUtils.isValidAlipay(accountEt, "请输入正确的支付宝账号")
				&& !StringUtils.isEmpty(nameEt, "请输入账户姓名");
	}


}
