/*
 * Mutable summary row for one order: ten strings and an int pay flag, each stored and returned
 * unchanged. Unlike JiaoYiDetailModel it holds only flat values, so no nested objects need null
 * checks.
 */
package com.ralmevex.model;

public class JiaoYiModel {
    private String id;// 订单ID
    private String suserial;// 订单流水号
    private String paystatus;// 签收状态
    /**
     * Text form of the pay status kept beside the raw paystatus code; the two are set separately
     * and nothing keeps them consistent.
     */
    private String paystatusTxt;
    /**
     * The int defaults to 0 when not set, so an absent value cannot be told apart from 0.
     */
    private int ispay;// ispay状态 0未支付 1已支付
    /**
     * The price is a string; parse it before arithmetic, since no numeric form is kept.
     */
    private String bsMoney;// 成交价
    private String sudatetime;// 发起时间
    private String organname;// 企业名称
    private String sucar;// 车辆名称
    private String suStatus;// 订单状态
    private String supplyType;// 采购类型 0供应 1求购

    public int getIspay() {
        return ispay;
    }

    public void setIspay(int ispay) {
        this.ispay = ispay;
    }

    public String getPaystatus() {
        return paystatus;
    }

    public void setPaystatus(String paystatus) {
        this.paystatus = paystatus;
    }

    public String getPaystatusTxt() {
        return paystatusTxt;
    }

    public void setPaystatusTxt(String paystatusTxt) {
        this.paystatusTxt = paystatusTxt;
    }

    public void setSuserial(String suserial) {
        this.suserial = suserial;
    }

    public String getSuserial() {
        return suserial;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setBsMoney(String bsMoney) {
        this.bsMoney = bsMoney;
    }

    public String getBsMoney() {
        return bsMoney;
    }

    public void setSudatetime(String sudatetime) {
        this.sudatetime = sudatetime;
    }

    public String getSudatetime() {
        return sudatetime;
    }

    public void setOrganname(String organname) {
        this.organname = organname;
    }

    public String getOrganname() {
        return organname;
    }

    public void setSucar(String sucar) {
        this.sucar = sucar;
    }

    public String getSucar() {
        return sucar;
    }

    public void setSuStatus(String suStatus) {
        this.suStatus = suStatus;
    }

    public String getSuStatus() {
        return suStatus;
    }

    public void setSupplyType(String supplyType) {
        this.supplyType = supplyType;
    }

    public String getSupplyType() {
        return supplyType;
    }
}
