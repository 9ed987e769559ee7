/*
 * Aggregates one order's detail: nested base, car, insurance, logistics, repair and business
 * models, plus two string fields and an int pay flag. It is a passive container; nothing here
 * links the parts or checks them against each other, and any nested part may be null.
 */
package com.ralmevex.model;

public class JiaoYiDetailModel {

	/**
	 * Held as a raw string rather than a list, so any list content must be parsed by the caller.
	 */
	private String replist;// 备注集合---BeiZhuModel集合
	private OrderBaseModel base;// 订单基本信息
	private OrderCarModel car;// 车辆信息
	/**
	 * Primitive int, so an unset flag reads 0 rather than null.
	 */
	private int ispay;// ispay状态  0未支付 1已支付
	private BaoXianModel baoxian;// 保险信息
	private JiaoYiWuliuModel wuliu2;// 订单物流信息
	/**
	 * Also a single string; any photo list inside it needs parsing by the caller.
	 */
	private String photo;// 车辆照片---CarPhotoModel集合
	private OrderRepairModel repair;// 维修厂(地址)
	private OrderBusinessModel business;// 供货商（地址）

	public int getIspay() {
		return ispay;
	}

	public void setIspay(int ispay) {
		this.ispay = ispay;
	}

	public JiaoYiWuliuModel getWuliu2() {
		return wuliu2;
	}

	public void setWuliu2(JiaoYiWuliuModel wuliu2) {
		this.wuliu2 = wuliu2;
	}

	public BaoXianModel getBaoxian() {
		return baoxian;
	}

	public void setBaoxian(BaoXianModel baoxian) {
		this.baoxian = baoxian;
	}

	public String getReplist() {
		return replist;
	}

	public void setReplist(String replist) {
		this.replist = replist;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public OrderBaseModel getBase() {
		return base;
	}

	public void setBase(OrderBaseModel base) {
		this.base = base;
	}

	public OrderCarModel getCar() {
		return car;
	}

	public void setCar(OrderCarModel car) {
		this.car = car;
	}

	public OrderRepairModel getRepair() {
		return repair;
	}

	public void setRepair(OrderRepairModel repair) {
		this.repair = repair;
	}

	public OrderBusinessModel getBusiness() {
		return business;
	}

	public void setBusiness(OrderBusinessModel business) {
		this.business = business;
	}
}
