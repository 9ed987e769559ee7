package com.ralmevex.model;

/**
 * The reply envelope, filled by hand from the reply's JSON.
 */
public class BaseModel {

	private String total;// 总数
	private String error;// 错误码，0 为成功
	private String errorMsg;// 错误信息

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
}
