/*
 * Serializable bundle of one VersionModel and two lists, of BannerModel and BusinessByBrandModel,
 * carried together as one object.
 */
package com.ralmevex.model;

import java.io.Serializable;
import java.util.List;

public class IndexModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private VersionModel ver;
	/**
	 * Lists are stored and returned by reference, since the setters assign them directly, and they
	 * stay null until set.
	 */
	private List<BannerModel> banner;
	private List<BusinessByBrandModel> business;

	public VersionModel getVer() {
		return ver;
	}

	public void setVer(VersionModel ver) {
		this.ver = ver;
	}

	public List<BusinessByBrandModel> getBusiness() {
		return business;
	}

	public void setBusiness(List<BusinessByBrandModel> business) {
		this.business = business;
	}

	public List<BannerModel> getBanner() {
		return banner;
	}

	public void setBanner(List<BannerModel> banner) {
		this.banner = banner;
	}

}
