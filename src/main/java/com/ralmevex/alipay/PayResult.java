/*
 * Splits the raw string on semicolons and keeps the braced text of the resultStatus and result
 * parts; a null input leaves both fields null.
 */
package com.ralmevex.alipay;

/**
 * The payment SDK's result string, "resultStatus={..};memo={..};result={..}", taken apart.
 */
public class PayResult {

	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String resultParam : rawResult.split(";")) {
			if (resultParam.startsWith("resultStatus={")) {
				resultStatus = getValue(resultParam, "resultStatus");
			} else if (resultParam.startsWith("result={")) {
				result = getValue(resultParam, "result");
			}
		}
	}

	private String getValue(String content, String key) {
		// Skips the key plus "={" and stops before the last "}", so "result={ok}" with key
		// "result" gives substring(8, 10), which is "ok".
		return content.substring(key.length() + 2, content.lastIndexOf("}"));
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
