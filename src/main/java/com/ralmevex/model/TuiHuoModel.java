/*
 * Mutable summary of one return with seven strings; it shares suserial, ogcode, bsOgcode, reason,
 * organname and enabled with TuiHuoDetailModel but adds an id, and the two classes share no code.
 */
package com.ralmevex.model;

public class TuiHuoModel {

	private String suserial;// 采购流水
	private String bsOgcode;// 供货商组织机构
	private String ogcode;// 回收商组织机构
	private String reason;// 原因
	private String organname;// 回收商归属商
	/**
	 * Status is free text; no set of allowed codes is enforced here.
	 */
	private String enabled;// 状态
	private String id;// ID

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setBsOgcode(String bsOgcode) {
		this.bsOgcode = bsOgcode;
	}

	public String getBsOgcode() {
		return bsOgcode;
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

	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}

	public String getEnabled() {
		return enabled;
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
}
