/*
 * Dispatches each click of the password login screen by the view's id. The login button checks
 * both fields, shows a loading dialog that can't be cancelled, and sends the account with the
 * hashed password to the screen's presenter. The third-party buttons start an authorization with
 * the screen as listener. The other two start screens for a result with request code 0.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.user.LoginActivity;
import com.dorvavan.uetogether.activity.user.RegisterActivity;
import com.dorvavan.uetogether.activity.user.ResetPwdActivity;

/**
 * Clicks of the password login screen: log in with the account and password typed; sign in with
 * QQ, Weibo or WeChat (the screen takes the platform's answer); open the forgotten-password or
 * the register screen, whose result the screen takes; or go back.
 */
public class LoginClickListener implements View.OnClickListener {
	private LoginActivity activity;

	public LoginClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left_iv:
			activity.finish();
			break;
		case R.id.login_btn:
			EditText accountEditText = LoginActivity.getAccountEditText(activity);
			EditText pwdEditText = LoginActivity.getPwdEditText(activity);
			// The checks run in order with &&, so an empty account shows only its tip and the
			// password isn't checked.
			if (!StringUtil.isEmptyWithTip(accountEditText, "请输入账号") && !StringUtil.isEmptyWithTip(pwdEditText, "请输入密码")) {
				LoginActivity.getHelper(activity).show(activity, false);
				UserApi.loginByPwd(activity, accountEditText.getText().toString().trim(),
						LoginChecker.encryptPassword(pwdEditText.getText().toString().trim()), LoginActivity.getPresenter(activity));
			}
			break;
		case R.id.login_qq_iv:
			authorize(new QQ());
			break;
		case R.id.login_sina_iv:
			authorize(new SinaWeibo());
			break;
		case R.id.login_wechat_iv:
			authorize(new Wechat());
			break;
		case R.id.login_forget_pwd_btn:
			activity.startActivityForResult(new Intent(activity, ResetPwdActivity.class), 0);
			break;
		case R.id.login_no_accounts_btn:
			activity.startActivityForResult(new Intent(activity, RegisterActivity.class), 0);
			break;
		default:
			break;
		}
	}

	private void authorize(Platform platform) {
		// The listener is set before authorize so the platform's answer reaches the screen.
		platform.setPlatformActionListener(activity);
		platform.authorize();
	}
}
