// Stand-in for the Alipay payment SDK's com.alipay.sdk.app.PayTask. There is no payment
// service here, so a payment is never made: pay always answers resultStatus 4000 (failed).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	/**
	 * Pays the order that orderInfo describes and returns
	 * "resultStatus={..};memo={..};result={..}".
	 */
	public String pay(String orderInfo) {
		return "resultStatus={4000};memo={支付服务不可用};result={}";
	}
}
