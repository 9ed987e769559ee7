// Stand-in for the Alipay payment SDK's com.alipay.sdk.app.PayTask. There is no payment
// service here, so a payment is never made: pay answers resultStatus 4000 (failed). Only a
// test may set paid, to have it answer 9000 (paid).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	// Set by tests only.
	public static boolean paid = false;

	public PayTask(Activity activity) {
	}

	/**
	 * Pays the order that orderInfo describes and returns
	 * "resultStatus={..};memo={..};result={..}".
	 */
	public String pay(String orderInfo) {
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={4000};memo={支付服务不可用};result={}";
	}
}
