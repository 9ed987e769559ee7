/*
 * Plain mutable holder for five insurance-review strings, all null until set; unlike BankCardModel
 * it does not implement Serializable.
 */
package com.ralmevex.model;

public class BaoXianModel {
	
	private String sureport;// 保险公司电话
	private String organname;// 保险公司
	private String audituser;// 审核人员
	/**
	 * The time is kept as a string, so no date parsing or format check happens here.
	 */
	private String audittime;// 审核时间
	private String referee;// 定损流水号
	
	public void setOrganname(String organname) {
		this.organname = organname;
	}
	public String getOrganname() {
		return organname;
	}
	public void setSureport(String sureport) {
		this.sureport = sureport;
	}
	public String getSureport() {
		return sureport;
	}
	public void setAudituser(String audituser) {
		this.audituser = audituser;
	}
	public String getAudituser() {
		return audituser;
	}
	public void setAudittime(String audittime) {
		this.audittime = audittime;
	}
	public String getAudittime() {
		return audittime;
	}
	public void setReferee(String referee) {
		this.referee = referee;
	}
	public String getReferee() {
		return referee;
	}
}
