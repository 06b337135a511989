/*
 * Lets the user pay for one order through either Alipay or WeChat Pay, then marks the order as
 * status 4 and returns it to the caller. onCreate registers a receiver, and init reads the order
 * id, position and price from the launching intent. A click picks a channel, asks the server for
 * signed payment parameters and hands them to the payment SDK. An Alipay result comes back from a
 * background thread through mHandler, while the receiver handles the pay-success broadcast; both
 * paths end in update(), which sends the order back with result code 9 and closes the screen.
 */
package com.dorvavan.uetogether.activity.orders;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.UePatientBaseActivity;

import java.io.IOException;

import org.json.JSONObject;

import unnamed.ActionCallback;
import unnamed.ClickGuard;
import unnamed.StringUtil;
import unnamed.JsonResponseCallback;
import unnamed.DoctorApi;
import unnamed.OrderApi;
import unnamed.PayResult;
import unnamed.AlipayTask;
import unnamed.AppConstants;
import unnamed.UiUtil;

public class OrdersPayActivity extends UePatientBaseActivity {
	private String LOGCLASS = getClass().getName();

	private static final int RQF_LOGIN = 2;
	private static final int RQF_PAY = 1;
	
	/**
	 * Registered in onCreate and unregistered in onDestroy; any broadcast with the pay-success
	 * action triggers the same status update as a successful Alipay result.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			update();
		}
	};
	
	/**
	 * Created only when a WeChat payment request is prepared, so it stays null until then.
	 */
	private IWXAPI mIwxapi;
	/**
	 * Values below 1, including the -1 default when the extra is missing, make init close the
	 * screen.
	 */
	private long orderid;
	/**
	 * Returned unchanged in the result so the caller can match it to its own entry; -1 if absent.
	 */
	private int position;
	private TextView priceTv;
	private Button alipayBtn, wxpayBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	setContentView(R.layout.act_orders_pay);
    	
    	IntentFilter intentFilter = new IntentFilter("ORDERS_PAY_SUCCESS__BROADCAST_BROADCASTRECEIVER");
		// On Android 13 and later the exported flag is passed, and RECEIVER_NOT_EXPORTED keeps
		// other apps from delivering this action.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, intentFilter);
		}
    	
 
    	// init may call finish() and return early, but the receiver is already registered, so
    	// onDestroy still unregisters it.
    	init();
	}

	private void init(){
		Intent intent = getIntent();
		orderid = intent.getLongExtra("orderid", -1);
		if(orderid<1) {
			UiUtil.showToast("抱歉,订单不存在!");
			finish();
			return ;
		}
		position = intent.getIntExtra("position", -1);
		
		priceTv = (TextView) findViewById(R.id.pay_price_tv);
		// The price extra is an int shown with a yuan sign and no decimals, so 30 displays as ￥30
		// and a missing extra shows ￥0.
		priceTv.setText("￥"+intent.getIntExtra("price", 0));;
		
		alipayBtn = (Button) findViewById(R.id.pay_alipay_cbtn);
		alipayBtn.setOnClickListener(clickListener);
		wxpayBtn = (Button) findViewById(R.id.pay_wechat_cbtn);
		wxpayBtn.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
				// Taps rejected by ClickGuard.check, and taps made with no network, stop before
				// any request is sent.
				if (!ClickGuard.check()) {
					return;
				}

				if (!UiUtil.isNetworkAvailable()) {
					UiUtil.showToast(R.string.str_failed_network);
					return;
				}
				// Any other view here can only be the WeChat button.
				if (v.getId() == R.id.pay_alipay_cbtn) {
					loadAlipay();
				}else{
					loadWxpay();
				}
		}
	};
	
	
	private void loadWxpay() {
		loading.show(this);
		
		DoctorApi.wxPay(this, orderid, new JsonResponseCallback(this) {

			@Override
			public void onSuccess(Response response, JSONObject resp) {
				super.onSuccess(response, resp);
				
				int resultCode = resp.optInt("resCode");
				if (resultCode == 0) {
					JSONObject resultObj = resp.optJSONObject("resultObj");
					String timestamp = resultObj.optString("timestamp","");
					String sign = resultObj.optString("sign","");
					String partnerid = resultObj.optString("partnerid","");
					String noncestr = resultObj.optString("noncestr","");
					String prepayid = resultObj.optString("prepayid","");
					String packagez = resultObj.optString("package","");
					String appid = resultObj.optString("appid","");
					// The SDK instance is built with the app's constant id but registered with the
					// appid returned by the server. Each field is copied into PayReq unchanged,
					// with empty strings for missing keys.
					mIwxapi = WXAPIFactory.createWXAPI(OrdersPayActivity.this, AppConstants.WX_APP_ID);
					mIwxapi.registerApp(appid);
					PayReq request = new PayReq();
					request.appId = appid;
					request.partnerId = partnerid;
					request.prepayId = prepayid;
					request.nonceStr = noncestr;
					request.timeStamp = timestamp;
					request.packageValue = packagez;
					request.sign = sign;
					Log.e(LOGCLASS,"【sendPayReq】appId："+appid+"，partnerId："+partnerid+"，prepayId："+prepayid+"，nonceStr："+noncestr+"，timeStamp："+timestamp
							+"，packageValue："+packagez);
					// False means the request could not be handed to WeChat; the payment outcome
					// is not handled in this callback.
					if(!mIwxapi.sendReq(request)){
						UiUtil.showToast(R.string.wx_start_fail);
					}
				} else {
					onResultError(resultCode,resp.optString("resMsg"));
				}
			}

			@Override
			public void onFailure(Request arg0, IOException arg1) {
				super.onFailure(arg0, arg1);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if(loading!=null) loading.dismiss();
			}
		});
	}
	
	private void loadAlipay() {
		loading.show(this);
		
		DoctorApi.alipay(this, orderid, new JsonResponseCallback(this) {

			@Override
			public void onSuccess(Response response, JSONObject resp) {
				super.onSuccess(response, resp);
				
				int resultCode = resp.optInt("resCode");
				if (resultCode == 0) {
					JSONObject resultObj = resp.optJSONObject("resultObj");
					// The server-signed order string is passed to the Alipay SDK as it stands.
					String orderString = resultObj.optString("orderString","");
					sendAlipayReq(orderString);
				} else {
					onResultError(resultCode,resp.optString("resMsg"));
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if(loading!=null) loading.dismiss();
			}
		});
	}
	
	private void sendAlipayReq(final String orderString) {
		// pay() blocks, so it runs off the main thread; a non-empty result is posted to mHandler
		// so parsing and update() run on the thread that created the handler.
		new Thread() {
			@Override
			public void run() {
				AlipayTask alipayTask = new AlipayTask(
						OrdersPayActivity.this, mHandler);
				String result = alipayTask.pay(orderString);

				if (!StringUtil.isEmpty(result)) {
					Message msg = new Message();
					// Tagged RQF_LOGIN, which handleMessage treats the same as RQF_PAY.
					msg.what = RQF_LOGIN;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			}
		}.start();
	}
	
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			PayResult resp = new PayResult((String) msg.obj);
			switch (msg.what) {
			case RQF_PAY:
			case RQF_LOGIN:
				resp.parse();
				// Only a parsed status equal to the payment-succeeded text triggers update; any
				// other status leaves the screen open.
				if (resp.getResultStatus().equals("支付成功")) {
					update();//这里直接更新状态
				}
				break;
			}
		}
	};
	
	
	
	/**
	 * 更新订单状态
	 **/
	private void update() {
		loading.show(this);

		// Status 4 is set on the server and mirrored in the result extras under result code 9.
		// finish() runs only in onSuccess, so a failed update keeps the screen open.
		OrderApi.updateStatus(this, orderid, 4, new ActionCallback() {
			public void onSuccess(Object... objects) {
				Intent intent = new Intent();
				intent.putExtra("position", position);
				intent.putExtra("orderid", orderid);
				intent.putExtra("status", 4);
				setResult(9, intent);
				finish();
			};

			@Override
			public void onFinish() {
				if(loading!=null) loading.dismiss();
			}
		});
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check and reset stop the receiver from being unregistered twice.
		if(receiver!=null) unregisterReceiver(receiver);
		receiver = null;
	}
}
