/*
 * Carries the detail of one message as three text fields (title, publish time and body), kept as
 * received; getters and setters do no checking.
 */
package com.ralmevex.model;

/**
 * A message's detail.
 */
public class MsgDetailModel {

	private String title;// 标题
	private String createtime;// 发布时间
	private String content;// 内容

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
