package com.ralmevex.model;

import java.io.Serializable;

/**
 * The version record of the index reply; force 1 means a forced update.
 */
public class VersionModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String version;// 版本号
	private String downurl;// 下载地址
	private int force;// 是否强制更新

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDownurl() {
		return downurl;
	}

	public void setDownurl(String downurl) {
		this.downurl = downurl;
	}

	public int getForce() {
		return force;
	}

	public void setForce(int force) {
		this.force = force;
	}
}
