/*
 * Carries one call record in text fields: an id, the called party's name and number, and the call
 * time; the accessors are plain pass-throughs.
 */
package com.ralmevex.model;

/**
 * A call record.
 */
public class MobileModel {

	private String id;// ID
	private String name;// 名称
	private String moblie;// 电话
	private String createtime;// 通话时间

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

	public String getMoblie() {
		return moblie;
	}

	public void setMoblie(String moblie) {
		this.moblie = moblie;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
}
