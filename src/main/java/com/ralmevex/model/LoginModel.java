/*
 * Carries the logged-in user's fields as text. Other screens read it through AppConfig.loginModel:
 * the order detail screen sends id as uid and loginid and ogcode as ogcode, and the recharge
 * screen shows account and builds its order number from it. Getters and setters only pass values,
 * and nothing checks that a field is set.
 */
package com.ralmevex.model;

/**
 * The logged-in user, parsed from the LOGIN reply and cached as JSON under "UserCache".
 */
public class LoginModel {

	private String id;// 用户ID
	/**
	 * Two ids are kept apart here: id identifies the user and orgid the organisation; the order
	 * requests shown send only id.
	 */
	private String orgid;// 机构ID
	private String type;// 机构类型
	private String ogcode;// 组织机构代码
	/**
	 * account is the wallet account, separate from userAccount, the name used to log in; the
	 * recharge screen uses only account.
	 */
	private String account;// 钱包账户
	private String orgname;// 机构名称
	private String avator;// 头像
	private String manager;// 负责人
	private String mobile;// 手机号
	private String tel;// 电话
	private String address;// 地址
	private String remark;// 备注
	private String userAccount;// 登录账号

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrgid() {
		return orgid;
	}

	public void setOrgid(String orgid) {
		this.orgid = orgid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getOgcode() {
		return ogcode;
	}

	public void setOgcode(String ogcode) {
		this.ogcode = ogcode;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getOrgname() {
		return orgname;
	}

	public void setOrgname(String orgname) {
		this.orgname = orgname;
	}

	public String getAvator() {
		return avator;
	}

	public void setAvator(String avator) {
		this.avator = avator;
	}

	public String getManager() {
		return manager;
	}

	public void setManager(String manager) {
		this.manager = manager;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}
}
