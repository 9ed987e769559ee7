/*
 * Mutable contact record of four strings for the business party, held by JiaoYiDetailModel as
 * business; it has the same fields as OrderRepairModel but is a separate type.
 */
package com.ralmevex.model;

public class OrderBusinessModel {

	private String organname;// 商户名
	private String manager;// 负责人
	private String phone;// 联系电话
	private String address;// 商户地址

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

	public void setOrganname(String organname) {
		this.organname = organname;
	}

	public String getOrganname() {
		return organname;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhone() {
		return phone;
	}

	public void setManager(String manager) {
		this.manager = manager;
	}

	public String getManager() {
		return manager;
	}
}
