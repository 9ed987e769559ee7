/*
 * Carries one row of the repair report list with only id, title, status and creation time; these
 * four fields are a subset of HuiBaoDetailModel, which has the same names plus the body and
 * review.
 */
package com.ralmevex.model;

/**
 * A repair report of the report list.
 */
public class HuiBaoModel {

	private String id;// ID
	private String title;// 标题
	private String status;// 状态
	private String createtime;// 创建时间

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
}
