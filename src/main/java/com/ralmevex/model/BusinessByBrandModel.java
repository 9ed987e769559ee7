/*
 * Carries one business row of a list reply as plain text fields, with getter and setter pairs that
 * do no checking; ShopDetailModel inherits every field, so a change here also changes the shop
 * detail.
 */
package com.ralmevex.model;

import java.io.Serializable;

/**
 * A business (parts dealer or logistics firm) of a list reply.
 */
public class BusinessByBrandModel implements Serializable {

	/**
	 * Being Serializable, an instance can travel whole in an Intent extra or Bundle; the fixed
	 * version number keeps a stored form readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String id;// ID
	private String organId;// 机构ID
	private String name;// 名称
	private String mobile;// 手机号
	private String phone400;// 400电话
	private String areaTxt;// 主营
	private String lineadd;// 地址
	private String photo;// 图片

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrganId() {
		return organId;
	}

	public void setOrganId(String organId) {
		this.organId = organId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPhone400() {
		return phone400;
	}

	public void setPhone400(String phone400) {
		this.phone400 = phone400;
	}

	public String getAreaTxt() {
		return areaTxt;
	}

	public void setAreaTxt(String areaTxt) {
		this.areaTxt = areaTxt;
	}

	public String getLineadd() {
		return lineadd;
	}

	public void setLineadd(String lineadd) {
		this.lineadd = lineadd;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}
}
