/*
 * Mutable holder for one return record's detail: twenty-two strings covering the order serial, the
 * vehicle, the parties' organisation codes, contacts and address. Every setter stores its argument
 * unchanged and every getter returns it; nothing validates the fields or links them to each other.
 */
package com.ralmevex.model;

public class TuiHuoDetailModel {

	/**
	 * Kept as text, like the enabled field in TuiHuoModel; no allowed set of values is enforced.
	 */
	private String enabled;
	private String reason;// 退货原因
	/**
	 * One of several phone fields (phone, buphone, sureport, mobile); each is set on its own and
	 * nothing keeps them consistent.
	 */
	private String phone;
	private String detail;// 退货明细
	private String consignee;// 收货人
	/**
	 * The organisation codes ogcode and bsOgcode are plain strings, stored exactly as supplied.
	 */
	private String ogcode;// 回收商组织机构代码
	private String sucarcode;
	private String supplyDetailId;// 采购明细ID
	private String buphone;// 采购方联系方式
	private String supplyType;// 采购类型  0供应  1求购
	private String sucar;// 车名
	private String bsOgcode;// 销售商/供货商组织机构代码
	private String buorganname;// 采购方名
	private String address;// 回收商地址
	/**
	 * carclass and carClass are two distinct fields with their own accessors; setting one leaves
	 * the other unchanged, so callers must read the one their data source fills.
	 */
	private String carclass;
	private String factory;// 生产商
	private String sureport;// 电话
	private String organname;// 回收商归属商
	private String carClass;// 车辆类别
	/**
	 * The vehicle ID is stored as given, with no length or character check.
	 */
	private String suvin;// 车架号
	private String suserial;// 订单流水号
	private String mobile;// 接收人电话

	public void setSuserial(String suserial) {
		this.suserial = suserial;
	}

	public String getSuserial() {
		return suserial;
	}

	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}

	public String getEnabled() {
		return enabled;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhone() {
		return phone;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getDetail() {
		return detail;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getReason() {
		return reason;
	}

	public void setOgcode(String ogcode) {
		this.ogcode = ogcode;
	}

	public String getOgcode() {
		return ogcode;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getConsignee() {
		return consignee;
	}

	public void setSucarcode(String sucarcode) {
		this.sucarcode = sucarcode;
	}

	public String getSucarcode() {
		return sucarcode;
	}

	public void setSupplyDetailId(String supplyDetailId) {
		this.supplyDetailId = supplyDetailId;
	}

	public String getSupplyDetailId() {
		return supplyDetailId;
	}

	public void setSucar(String sucar) {
		this.sucar = sucar;
	}

	public String getSucar() {
		return sucar;
	}

	public void setBuorganname(String buorganname) {
		this.buorganname = buorganname;
	}

	public String getBuorganname() {
		return buorganname;
	}

	public void setBuphone(String buphone) {
		this.buphone = buphone;
	}

	public String getBuphone() {
		return buphone;
	}

	public void setBsOgcode(String bsOgcode) {
		this.bsOgcode = bsOgcode;
	}

	public String getBsOgcode() {
		return bsOgcode;
	}

	/**
	 * Accessor pair for the lowercase carclass; the camel-case pair below touches only carClass.
	 */
	public void setCarclass(String carclass) {
		this.carclass = carclass;
	}

	public String getCarclass() {
		return carclass;
	}

	public void setCarClass(String carClass) {
		this.carClass = carClass;
	}

	public String getCarClass() {
		return carClass;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

	public void setSureport(String sureport) {
		this.sureport = sureport;
	}

	public String getSureport() {
		return sureport;
	}

	public void setOrganname(String organname) {
		this.organname = organname;
	}

	public String getOrganname() {
		return organname;
	}

	public void setFactory(String factory) {
		this.factory = factory;
	}

	public String getFactory() {
		return factory;
	}

	public void setSupplyType(String supplyType) {
		this.supplyType = supplyType;
	}

	public String getSupplyType() {
		return supplyType;
	}

	public void setSuvin(String suvin) {
		this.suvin = suvin;
	}

	public String getSuvin() {
		return suvin;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMobile() {
		return mobile;
	}

}
