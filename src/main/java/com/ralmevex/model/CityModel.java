package com.ralmevex.model;

import java.util.List;

/**
 * A province or city; child holds a province's cities.
 */
public class CityModel {

	private String id;// ID
	private String name;// 名称
	private List<CityModel> child;// 下级城市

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

	public List<CityModel> getChild() {
		return child;
	}

	public void setChild(List<CityModel> child) {
		this.child = child;
	}
}
