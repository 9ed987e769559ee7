/*
 * Carries one repair shop as text fields: id, name, address, person in charge and phone. It is
 * Serializable, so a whole shop can be put in an Intent extra or Bundle; the fixed
 * serialVersionUID keeps that form stable while the fields stay the same.
 */
package com.ralmevex.model;

import java.io.Serializable;

/**
 * A repair shop.
 */
public class XiuLiChangModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;// ID
	private String name;// 名称
	private String address;// 地址
	private String manager;// 负责人
	private String phone;// 电话

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getManager() {
		return manager;
	}

	public void setManager(String manager) {
		this.manager = manager;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
