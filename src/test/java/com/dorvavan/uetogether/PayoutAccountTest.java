/*
 * Logs in a doctor and saves a payout account through the payment chooser and its bank card and
 * Alipay forms. It checks that input is validated on the device and that the server's user 101
 * keeps the account. Each form is opened for a result. A successful save finishes the form with
 * RESULT_OK, and that result, passed back by hand, closes the chooser too. The account screen then
 * loads and shows the saved account.
 */
package com.dorvavan.uetogether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dorvavan.uetogether.activity.set.AccountActivity;
import com.dorvavan.uetogether.activity.set.AlipayAddActivity;
import com.dorvavan.uetogether.activity.set.CartNoAddActivity;
import com.dorvavan.uetogether.activity.set.PaymentActivity;

import org.junit.Test;

/** Job 1: the payout account is chosen, checked and saved on the server, and shown. */
public class PayoutAccountTest extends DoctorTestBase {

	@Test
	public void paymentSavesBankCardThenAccountShowsIt() throws Exception {
		logInDoctor();
		PaymentActivity payment = open(PaymentActivity.class, new Intent());
		tap(payment, R.id.cartno_rl);
		// The form is started for a result, so the intent comes from the for-result queue.
		Intent formIntent = shadowOf(payment).getNextStartedActivityForResult().intent;
		CartNoAddActivity form = open(CartNoAddActivity.class, formIntent);
		type(form, R.id.account_et, "6222020200112233445");
		type(form, R.id.name_et, "王建国");
		tap(form, R.id.save_dcb);
		waitUntil(() -> form.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		assertEquals("6222020200112233445", row("users", 101).getString("account"));
		// A bank card is stored with accountType 2.
		assertEquals(2, row("users", 101).getInt("accountType"));

		shadowOf(payment).receiveResult(formIntent, Activity.RESULT_OK, null);
		// An OK result from the form finishes the chooser at once and passes OK on.
		assertTrue(payment.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(payment).getResultCode());

		AccountActivity account = open(AccountActivity.class, new Intent());
		waitUntil(() -> texts(account.getWindow().getDecorView()).contains("6222020200112233445"));
		assertTrue(texts(account.getWindow().getDecorView()).contains("银行卡"));
	}

	@Test
	public void accountFormsRefuseBadNumbersAndEmptyNameBeforeCallingServer() throws Exception {
		logInDoctor();
		PaymentActivity payment = open(PaymentActivity.class, new Intent());
		tap(payment, R.id.alipay_rl);
		AlipayAddActivity alipay = open(AlipayAddActivity.class, shadowOf(payment).getNextStartedActivityForResult().intent);
		// Each row holds an account, a name and the error expected. The last row has a valid
		// account and a blank name.
		String[][] bad = { { "wangjg@", "王建国", "请输入正确的支付宝账号" }, { "1360013600", "王建国", "请输入正确的支付宝账号" },
				{ "13600136001", " ", "请输入账户姓名" } };
		for (String[] input : bad) {
			type(alipay, R.id.account_et, input[0]);
			type(alipay, R.id.name_et, input[1]);
			((EditText) alipay.findViewById(R.id.account_et)).setError(null);
			tap(alipay, R.id.save_dcb);
			// The field to check is chosen by the message: a name error sits on the name field,
			// anything else on the account field.
			EditText field = (EditText) alipay.findViewById(input[2].contains("姓名") ? R.id.name_et : R.id.account_et);
			assertEquals(input[2], String.valueOf(field.getError()));
		}
		CartNoAddActivity card = open(CartNoAddActivity.class, new Intent());
		// Fifteen digits are refused as a bank card number.
		type(card, R.id.account_et, "622202020011223");
		type(card, R.id.name_et, "王建国");
		tap(card, R.id.save_dcb);
		assertEquals("请输入正确的银行卡账号", String.valueOf(((EditText) card.findViewById(R.id.account_et)).getError()));
		Thread.sleep(100);
		waitUntil(() -> true);
		// After a pause and queued work have run, neither form has finished and the stored account
		// is still the seeded one. No bad input reached the server.
		assertFalse(alipay.isFinishing() || card.isFinishing());
		assertEquals("wangjg@163.com", row("users", 101).getString("account"));

		// The last bad row left a valid account in the field, so only the name needs to be retyped
		// for the save to go through.
		type(alipay, R.id.name_et, "王建国");
		tap(alipay, R.id.save_dcb);
		waitUntil(() -> alipay.isFinishing());
		assertEquals("13600136001", row("users", 101).getString("account"));
	}
}
