/*
 * Mutable base record of an order with seven strings, held by JiaoYiDetailModel as its base field;
 * several fields repeat those in JiaoYiModel, but the two classes share no code.
 */
package com.ralmevex.model;

public class OrderBaseModel {

	private String suserial;// 订单流水号
	/**
	 * Stored as text, with no date parsing or format check.
	 */
	private String sudatetime;// 发票时间
	private String paystatus;// 签收状态
	/**
	 * Status codes are kept as strings; a code outside the listed set is stored without complaint.
	 */
	private String suStatus;// 订单状态 0:保存 1：申请 2：接单 3：关闭 4：签收 5：转给保险定损6：已定损
	private String supplyType;// 采购类型 0供应 1求购
	private String sucar;// 车辆名称
	private String organname;// 企业名称

	public String getPaystatus() {
		return paystatus;
	}

	public void setPaystatus(String paystatus) {
		this.paystatus = paystatus;
	}

	public void setSuserial(String suserial) {
		this.suserial = suserial;
	}

	public String getSuserial() {
		return suserial;
	}

	public void setOrganname(String organname) {
		this.organname = organname;
	}

	public String getOrganname() {
		return organname;
	}

	public void setSuStatus(String suStatus) {
		this.suStatus = suStatus;
	}

	public String getSuStatus() {
		return suStatus;
	}

	public void setSucar(String sucar) {
		this.sucar = sucar;
	}

	public String getSucar() {
		return sucar;
	}

	public void setSudatetime(String sudatetime) {
		this.sudatetime = sudatetime;
	}

	public String getSudatetime() {
		return sudatetime;
	}

	public void setSupplyType(String supplyType) {
		this.supplyType = supplyType;
	}

	public String getSupplyType() {
		return supplyType;
	}
}
