/*
 * Mutable holder for one account-ledger entry; every value, including amounts and flags, is a
 * String, so any arithmetic or sorting needs explicit parsing by the caller.
 */
package com.ralmevex.model;

public class DuiZhangModel {

	/**
	 * Amounts are text, so a null or non-numeric value shows up only when a caller parses it.
	 */
	private String price;// 价格
	private String addtime;// 费用产生时间
	private String details;// 流水明细
	/**
	 * Flag codes are strings; an unset field is null rather than any default code.
	 */
	private String isfreeze;// 是否结算  0 结算  1 未结算
	private String balance;// 余额
	private String type;// 流水类型  0 收  1 支
	private String transactionType;// 交易类型

	public void setTransactionType(String transactionType) {
		this.transactionType = transactionType;
	}

	public String getTransactionType() {
		return transactionType;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPrice() {
		return price;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getBalance() {
		return balance;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getDetails() {
		return details;
	}

	public void setIsfreeze(String isfreeze) {
		this.isfreeze = isfreeze;
	}

	public String getIsfreeze() {
		return isfreeze;
	}
}
