/*
 * Shows an order's service name and price, lets the user start payment, and closes with a result
 * once the server confirms the order is paid. On creation refresh loads the order, and
 * showOrderInfo fills the views or closes the page at once when the order status is anything but
 * 2. Both pay buttons go through requestPrepay, which reloads the order and either hands a pay
 * request built from the response to the payment app or, when the response has no payment data,
 * asks the server for the paid status. Payment results come back through the registered broadcast,
 * which leads to queryPayStatus. The running and paySuccess flags are shared by these callbacks,
 * the polling thread and the handler.
 */
package com.dorvavan.uetogether.activity.hospitalize;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;

import org.json.JSONObject;

import unnamed.UserApi;
import unnamed.OrderQuery;
import unnamed.PayRequest;
import unnamed.PayApi;
import unnamed.PayApiFactory;
import unnamed.ActionPresenter;
import unnamed.ApiUrls;
import unnamed.CommonHelper;
import unnamed.LoadingHelper;
import unnamed.ResourceUtil;
import unnamed.ServerData;

/**
 * 专家服务支付页面
 * 
 */
public class ReservationPayActivity extends PatientBaseActivity {
    /**
     * Each id gets clickListener in initViews, so every id here must exist in act_reservation_pay,
     * or findViewById returns null and setOnClickListener throws.
     */
    private int[] clickViewIds = { R.id.back_iv, R.id.re_agree_tv, R.id.re_MIP_RR_tv, R.id.alipay_btn, R.id.wechat_pay_btn };
    /**
     * Echoed back to the caller in both result intents; -1 when the launching intent has no
     * "position" extra.
     */
    private int position;
    // 查询id
    private long ordersId;
    private Button alipayButton;
    private Button wechatPayButton;
    private LoadingHelper progressDialog = new LoadingHelper();
    /**
     * volatile because the polling thread reads it on its own thread while queryPayStatus and the
     * handler read or clear it on the main thread.
     */
    private volatile boolean running = true;
    /**
     * Set when the server confirms payment or when onNewIntent reports payState 1.
     */
    private boolean paySuccess = false;
    private OrderQuery orderQuery;
    int count = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_reservation_pay);
        
        initViews();
        // Loads the order at once so showOrderInfo can fill the views or close the page if the
        // order can no longer be paid.
        refresh(true);
    }
    
    private void initViews() {
    	// -1 when absent; the value is passed unchanged to every server call and to OrderQuery.
    	ordersId = getIntent().getLongExtra("ordersId", -1);
    	position = getIntent().getIntExtra("position", -1);
    	alipayButton = (Button) findViewById(R.id.alipay_btn);
    	wechatPayButton = (Button) findViewById(R.id.wechat_pay_btn);
    	
    	for (int i = 0; i < clickViewIds.length; i++) {
            findViewById(clickViewIds[i]).setOnClickListener(clickListener);
        }
    	// The action string must match the sender's exactly; the receiver registered here is
    	// unregistered in onDestroy.
    	IntentFilter filter = new IntentFilter("ORDERS_PAY_SUCCESS__BROADCAST_BROADCASTRECEIVER");
        registerReceiver(payResultReceiver, filter);
        // Cancelled in finish(), so it lives as long as the page.
        orderQuery = new OrderQuery(this, ordersId, null);
    }
    
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int vId = v.getId();
            switch(vId) {
            case R.id.back_iv:
            	finish();
            	break;
            case R.id.re_agree_tv:
                CommonHelper.jump2ServiceProtocol(ReservationPayActivity.this,null);
                break;
            case R.id.re_MIP_RR_tv:
                CommonHelper.jump2ServiceProtocol(ReservationPayActivity.this,null);
                break;
            // Both buttons share one path; wxPayFlag in the server response, not the tapped
            // button, decides which request is built.
            case R.id.alipay_btn:
            case R.id.wechat_pay_btn:
            	requestPrepay();
            	break;
            }
        }
    };
    
    /**
     * Result code 9 with ordersType 4 is what the caller receives after payment is confirmed;
     * position echoes the value passed in so the caller can locate the item.
     */
    private void returnResultAndFinish() {
    	Intent intent = new Intent();
    	intent.putExtra("position", position);
    	intent.putExtra("ordersType", 4);
    	
    	// showOrderInfo also returns code 9, so the caller tells them apart by extras: this one
    	// carries ordersType 4, the other carries status.
    	setResult(9, intent);
    	finish();
    }
    
    /**
     * 调用微信预支付和第三方支付
     */
    private void requestPrepay() {
    	// Dismissed in onExecutionSuccess, and in every case by the presenter once the call ends.
    	progressDialog.show(this);
        UserApi.loadOrders(this,ordersId, new ActionPresenter(this) {
        	
            @Override
            public void onExecutionSuccess(int actionId, JSONObject data) {
            	// Dismissed before the isSuccess check, so the dialog also closes when the server
            	// reports failure.
            	progressDialog.dismiss();
                if (isSuccess(data)) {
                	JSONObject json = data.optJSONObject(ServerData.KEY_JSON_DATA);
                    
                    // optInt gives 0 when the key is missing, so a response without the flag takes
                    // the else branch.
                    int wxPayFlag = json.optInt("wxPayFlag");
                    // With flag 1 the fields are read under appId and packageValue and
                    // sendPayRequest sends them, showing a toast if the send fails.
                    if (wxPayFlag == 1){
                    	sendPayRequest(json.optString("appId"),json.optString("partnerId"), 
                    			json.optString("prepayId"), json.optString("nonceStr"), 
                    			json.optString("timeStamp"), json.optString("packageValue"),
                    			json.optString("sign"));
                    } else {
                        // Otherwise a non-empty "info" marks payment data as present, and the app
                        // id and package are read from the tenpayAppId and pkg keys instead.
                        if (!CommonHelper.isEmpty(json.optString("info"))) {
                            PayRequest req = new PayRequest();
                            req.appId = json.optString("tenpayAppId");
                            req.partnerId = json.optString("partnerId");
                            req.prepayId = json.optString("prepayId");
                            req.nonceStr = json.optString("nonceStr");
                            req.timeStamp = json.optString("timeStamp");
                            req.packageValue = json.optString("pkg");
                            req.sign = json.optString("sign");
                            
                            Log.e(className, "【sendPayReq】appId：" + req.appId + "，partnerId：" + req.partnerId +
                            		"，prepayId：" + req.prepayId + "，nonceStr：" + req.nonceStr + "，timeStamp：" +
                            		req.timeStamp + "，packageValue：" + req.packageValue + "，sign：" + req.sign);

                            // Created with an empty id and then registered with the tenpayAppId
                            // value from the response; the outcome arrives later through
                            // payResultReceiver.
                            PayApi wxapi = PayApiFactory.createApi(ReservationPayActivity.this, "");
                            wxapi.registerApp(req.appId);
                            wxapi.sendReq(req);
                        } else {
                            // An empty "info" means there is no payment to start, so the server is
                            // asked whether the order is already paid.
                            queryPayStatus();
                        }
                    }
                }
            }
        });
    }

	/**
	 * Replaced on each sendPayRequest call.
	 */
	private PayApi payApi;
    private void sendPayRequest(String appId, String partnerId, String prepayId, String nonceStr,
			String timeStamp, String packageValue, String sign) {
    	// Created with ApiUrls.APP_ID but registered with the appId from the server response.
    	payApi = PayApiFactory.createApi(this, ApiUrls.APP_ID);
		payApi.registerApp(appId);
		
		PayRequest request = new PayRequest();
		request.appId = appId;
		request.partnerId = partnerId;
		request.prepayId = prepayId;
		request.nonceStr = nonceStr;
		request.timeStamp = timeStamp;
		request.packageValue = packageValue;
		request.sign = sign;
		
		Log.e(className, "【sendPayReq】appId：" + appId + "，partnerId：" + partnerId +
        		"，prepayId：" + prepayId + "，nonceStr：" + nonceStr + "，timeStamp：" +
        		timeStamp + "，packageValue：" + packageValue + "，sign：" + sign);
		
		// false means the request could not be handed to the payment app; a successful send
		// reports back later through payResultReceiver.
		if(!payApi.sendReq(request)) {
			Toast.makeText(this, R.string.wx_start_fail, Toast.LENGTH_SHORT).show();
		}
	}

	/**
     * 订单是否支付成功
     */
    private void queryPayStatus() {
        // Reached from payResultReceiver, the handler and requestPrepay; on a confirmed payment it
        // ends the page.
        UserApi.checkOrdersPayStatus(this,ordersId, new ActionPresenter(this) {

            @Override
            public void onExecutionSuccess(int actionId, JSONObject data) {
                if (isSuccess(data)) {
                    // Here the data field is a boolean, where true means the order is paid.
                    if (data.optBoolean(ServerData.KEY_JSON_DATA)) {
                        // Clearing running first stops the polling loop and makes queued handler
                        // messages do nothing.
                        running = false;
                        paySuccess = true;
                        returnResultAndFinish();
                    } else {
                        ResourceUtil.showToast("服务器异常，请稍后重试！");
                    }
                } else {
                    ResourceUtil.showToast("未成功支付，如果已支付，请稍后重试或联系客服！");
                }
            }
        });
    }

    /**
     * Posts one message per second to the handler until running is cleared; on the 21st pass
     * pollCount exceeds 20 and the loop ends, so at most 20 status checks, about 20 seconds apart
     * from the first.
     */
    private void pollOrderStatus(final String orderId) {
        new Thread() {
            @Override
            public void run() {
                int pollCount = 0;
                while (running) {
                    if (++pollCount > 20) {
                        running = false;
                        break;
                    }

                    Message message = new Message();
                    message.obj = orderId;
                    handler.sendMessage(message);

                    try {
                        // An interrupt is ignored and the loop goes on to its next check.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                }
            }
        }.start();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        Log.e(this.getClass().getName(), String.valueOf(intent.getDataString()));
        long orderId = intent.getLongExtra("orderId",0);
        int payState = intent.getIntExtra("payState", 0);
        // Only sets the flag; it neither queries the server nor finishes the page.
        if (orderId != 0 && payState == 1 && !paySuccess) {
            paySuccess = true;
        }
    }

    /**
     * Created on the main thread, so queryPayStatus runs there; running is checked again because
     * messages may still be queued after it was cleared.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (running) {
                queryPayStatus();
            }
        }
    };

    private void showOrderInfo(JSONObject json) {
        if (json != null) {
        	JSONObject serviceObject = json.optJSONObject("clinicService");
        	((TextView) findViewById(R.id.orders_service_name_tv)).setText(serviceObject.optString("name"));
            ((TextView)findViewById(R.id.orders_price_tv)).setText("￥" + json.optString("productPrice"));
            
            final int status = json.optInt("status");
            // Example: status -1 shows the cancelled toast, any other value but 2 shows the
            // already-paid toast, and both return code 9 with position and status.
            if (status != 2) {
            	if (status == -1) {
            		ResourceUtil.showToast("抱歉，该订单已取消!");
            	} else {
            		ResourceUtil.showToast("该订单已经支付！");
            	}
            	Intent intent = new Intent();
            	intent.putExtra("position", position);
            	intent.putExtra("status", status);
            	
            	setResult(9, intent);
            	finish();
            }
        }
    }

    @Override
    protected void refresh(boolean refresh) {
        // Same loadOrders call as requestPrepay, but the result is only displayed.
        UserApi.loadOrders(this,ordersId, new ActionPresenter(this) {
            @Override
            public void onExecutionSuccess(int actionId, JSONObject data) {
                if (isSuccess(data)) {
                    JSONObject json = data.optJSONObject(ServerData.KEY_JSON_DATA);
                    showOrderInfo(json);
                }
            }
        });
    }
    
    @Override
    public void finish() {
    	// Overridden so every way out, including back and both result returns, cancels the order
    	// query.
    	super.finish();
    	
    	if (orderQuery != null) {
    		orderQuery.cancel();
    	}
    }

    private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context , Intent intent) {
            // 支付成功的消息
        	boolean paySuccess = intent.getBooleanExtra("RESULT", false);
            // The local paySuccess shadows the field, so the field is left unchanged here; the
            // server check decides.
            if (paySuccess) {
                queryPayStatus();
            }
            Log.e(className, "【订单购买】服务套餐购买支付页面，接收第三方返回结果");
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is nulled afterward, so the receiver is unregistered once.
        if (payResultReceiver != null) {
            unregisterReceiver(payResultReceiver);
        }
        payResultReceiver = null;
    }
}
