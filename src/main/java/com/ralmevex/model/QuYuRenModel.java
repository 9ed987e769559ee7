/*
 * Mutable holder of four strings, chief, startarea, mobile and lineadd, each stored and returned
 * as given and null until set.
 */
package com.ralmevex.model;

public class QuYuRenModel {

	private String chief;
	private String startarea;
	private String mobile;
	private String lineadd;

	public void setChief(String chief) {
		this.chief = chief;
	}

	public String getChief() {
		return chief;
	}

	public void setStartarea(String startarea) {
		this.startarea = startarea;
	}

	public String getStartarea() {
		return startarea;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMobile() {
		return mobile;
	}

	public void setLineadd(String lineadd) {
		this.lineadd = lineadd;
	}

	public String getLineadd() {
		return lineadd;
	}
}
