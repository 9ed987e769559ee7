/*
 * Mutable holder for day, month and year order counts and sales totals, plus a coupon value, all
 * kept as strings.
 */
package com.ralmevex.model;

public class TongJiModel {
	/**
	 * Counts are text, so summing or comparing periods needs parsing first; unset fields are null,
	 * not zero.
	 */
	private String daycount;// 日订单数
	private String daymoney;// 日销售额
	private String monthcount;// 月订单数
	private String monthmoney;// 月销售额
	private String yearcount;// 年订单数
	private String yearmoney;// 年销售额
	private String coupon;// 糖果

	public void setDaycount(String daycount) {
		this.daycount = daycount;
	}

	public String getDaycount() {
		return daycount;
	}

	public void setDaymoney(String daymoney) {
		this.daymoney = daymoney;
	}

	public String getDaymoney() {
		return daymoney;
	}

	public void setMonthcount(String monthcount) {
		this.monthcount = monthcount;
	}

	public String getMonthcount() {
		return monthcount;
	}

	public void setMonthmoney(String monthmoney) {
		this.monthmoney = monthmoney;
	}

	public String getMonthmoney() {
		return monthmoney;
	}

	public void setYearcount(String yearcount) {
		this.yearcount = yearcount;
	}

	public String getYearcount() {
		return yearcount;
	}

	public void setYearmoney(String yearmoney) {
		this.yearmoney = yearmoney;
	}

	public String getYearmoney() {
		return yearmoney;
	}

	public void setCoupon(String coupon) {
		this.coupon = coupon;
	}

	public String getCoupon() {
		return coupon;
	}
}
