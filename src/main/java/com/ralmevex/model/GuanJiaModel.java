/*
 * Carries the user's account manager as a name and a mobile number in text; it is Serializable, so
 * it can be passed whole in an Intent extra.
 */
package com.ralmevex.model;

import java.io.Serializable;

/**
 * The user's account manager.
 */
public class GuanJiaModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;// 姓名
	private String mobile;// 手机号

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
