package com.ralmevex.model;

/**
 * A comment on a news article (a row of PingLuanListActivity).
 */
public class PingLuanModel {

	private String username;// 评论人
	private String content;// 评论内容
	private String inputtime;// 评论时间

	public String getUsername() {
		return username;
	}

	public String getContent() {
		return content;
	}

	public String getInputtime() {
		return inputtime;
	}
}
