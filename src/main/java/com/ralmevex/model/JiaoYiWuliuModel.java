/*
 * Mutable holder for one order's logistics data; JiaoYiDetailModel keeps one as its wuliu2 field.
 */
package com.ralmevex.model;

public class JiaoYiWuliuModel {

	private String lineid;// 线路
	private String wuliuName;// 物流名称
	/**
	 * The only int field; it reads 0 until set, and no range check rejects other codes.
	 */
	private int wuyueType;// 物流方式-- 0：卖公司寄达 1：卖公司自提 2：物流送货上门
	/**
	 * The fee is text, so no rounding or currency handling happens here.
	 */
	private String money;// 物流费用(运费)
	private String expressNo;// 快递单号
	private String remark;// 备注

	public void setLineid(String lineid) {
		this.lineid = lineid;
	}

	public String getLineid() {
		return lineid;
	}

	public void setWuliuName(String wuliuName) {
		this.wuliuName = wuliuName;
	}

	public String getWuliuName() {
		return wuliuName;
	}

	public void setWuyueType(int wuyueType) {
		this.wuyueType = wuyueType;
	}

	public int getWuyueType() {
		return wuyueType;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getMoney() {
		return money;
	}

	public void setExpressNo(String expressNo) {
		this.expressNo = expressNo;
	}

	public String getExpressNo() {
		return expressNo;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getRemark() {
		return remark;
	}
}
