package com.ralmevex.model;

import java.io.Serializable;

/**
 * A shop's detail.
 */
public class ShopDetailModel implements Serializable {

	private static final long serialVersionUID = 1L;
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
