package com.ralmevex.model;

/**
 * A type of the type list.
 */
public class YiSunModel {

	private String id;// ID
	private String name;// 名称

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
}
