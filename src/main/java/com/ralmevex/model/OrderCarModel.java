/*
 * Mutable holder for an order's vehicle data, five strings, held by JiaoYiDetailModel as its car
 * field and each null until set.
 */
package com.ralmevex.model;

public class OrderCarModel {

	/**
	 * The VIN is stored as given; no length or character check happens here.
	 */
	private String vin;// 车架号
	private String sucar;// 车辆名称
	private String sucarcode;// 销售型号
	private String factory;// 生产厂家
	private String carclass;// 车辆类别

	public void setCarclass(String carclass) {
		this.carclass = carclass;
	}

	public String getCarclass() {
		return carclass;
	}

	public void setFactory(String factory) {
		this.factory = factory;
	}

	public String getFactory() {
		return factory;
	}

	public void setSucar(String sucar) {
		this.sucar = sucar;
	}

	public String getSucar() {
		return sucar;
	}

	public void setSucarcode(String sucarcode) {
		this.sucarcode = sucarcode;
	}

	public String getSucarcode() {
		return sucarcode;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public String getVin() {
		return vin;
	}
}
