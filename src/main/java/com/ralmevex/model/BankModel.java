package com.ralmevex.model;

/**
 * A bank of the wallet's bank list.
 */
public class BankModel {

	private String id;// ID
	private String name;// 银行名称

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
