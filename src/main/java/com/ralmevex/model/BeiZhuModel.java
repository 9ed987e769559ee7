/*
 * Mutable holder for one note record: six strings, each set and returned unchanged, and null by
 * default.
 */
package com.ralmevex.model;

public class BeiZhuModel {

	private String createBy;// 备注人
	private String id;// 备注ID
	/**
	 * The type is held as text, not a number, so callers compare string values rather than ints,
	 * and an unset type is null.
	 */
	private String notetype;// 备注类型  0 系统  1  人为
	private String sid;// 订单流水
	private String sunote;// 备注内容
	/**
	 * The date is kept as raw text; this class does no parsing or ordering.
	 */
	private String trdate;// 备注时间

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getNotetype() {
		return notetype;
	}

	public void setNotetype(String notetype) {
		this.notetype = notetype;
	}

	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}

	public String getCreateBy() {
		return createBy;
	}

	public void setSunote(String sunote) {
		this.sunote = sunote;
	}

	public String getSunote() {
		return sunote;
	}

	public void setTrdate(String trdate) {
		this.trdate = trdate;
	}

	public String getTrdate() {
		return trdate;
	}
}
