/*
 * Serializable record with three Integer fields and thirteen string fields, each with a plain
 * getter and setter, plus a toString that prints them all. Nothing is parsed or validated, so
 * every value stays in the raw form it was set with.
 */
package com.ixsavik.junlan.object;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime computes one from the class structure. Adding or
 * removing a field changes it, and instances stored in the old structure then fail to deserialize.
 */
public class Objecthealth implements Serializable{

	
	/**
	 * 系统主键
	 */
	private Integer sysid;
	/**
	 * 用户ID
	 */
	private Integer userid;
	/**
	 * 医生ID
	 */
	private Integer docid;
	/**
	 * 数据采集时间
	 */
	private String meastime;
	/**
	 * 问卷结果
	 */
	private String rawdata;
	/**
	 * 心率条件ID
	 */
	private String pwconditionid;
	/**
	 * 心率条件描述
	 */
	private String pwconditiondesc;
	/**
	 * 血压
	 * 例如：109,79
	 */
	private String bloodpressure;
	/**
	 * 血糖
	 */
	private String bloodsugar;
	/**
	 * 血脂
	 */
	private String bloodfat;
	/**
	 * 情绪
	 */
	private String emotion;
	/**
	 * 睡眠状态
	 */
	private String sleepstate;
	/**
	 * 体质
	 */
	private String physique;
	/**
	 * 描述
	 */
	private String describe;
	
	
	/**
	 * 护理建议
	 */
	private String careadvice;
	
	/**
	 * 留言
	 */
	private String remark;

	/**
	 * The ids are boxed Integers, so they are null when unset. Assigning a null result to an int
	 * throws NullPointerException.
	 */
	public Integer getSysid() {
		return sysid;
	}

	public void setSysid(Integer sysid) {
		this.sysid = sysid;
	}

	public Integer getUserid() {
		return userid;
	}

	public void setUserid(Integer userid) {
		this.userid = userid;
	}

	public Integer getDocid() {
		return docid;
	}

	public void setDocid(Integer docid) {
		this.docid = docid;
	}

	public String getMeastime() {
		return meastime;
	}

	public void setMeastime(String meastime) {
		this.meastime = meastime;
	}

	public String getRawdata() {
		return rawdata;
	}

	public void setRawdata(String rawdata) {
		this.rawdata = rawdata;
	}

	public String getPwconditionid() {
		return pwconditionid;
	}

	public void setPwconditionid(String pwconditionid) {
		this.pwconditionid = pwconditionid;
	}

	public String getPwconditiondesc() {
		return pwconditiondesc;
	}

	public void setPwconditiondesc(String pwconditiondesc) {
		this.pwconditiondesc = pwconditiondesc;
	}

	/**
	 * Returns the raw string without splitting it, so callers parse the two numbers themselves.
	 */
	public String getBloodpressure() {
		return bloodpressure;
	}

	public void setBloodpressure(String bloodpressure) {
		this.bloodpressure = bloodpressure;
	}

	public String getBloodsugar() {
		return bloodsugar;
	}

	public void setBloodsugar(String bloodsugar) {
		this.bloodsugar = bloodsugar;
	}

	public String getBloodfat() {
		return bloodfat;
	}

	public void setBloodfat(String bloodfat) {
		this.bloodfat = bloodfat;
	}

	public String getEmotion() {
		return emotion;
	}

	public void setEmotion(String emotion) {
		this.emotion = emotion;
	}

	public String getSleepstate() {
		return sleepstate;
	}

	public void setSleepstate(String sleepstate) {
		this.sleepstate = sleepstate;
	}

	public String getPhysique() {
		return physique;
	}

	public void setPhysique(String physique) {
		this.physique = physique;
	}


	/**
	 * Like the other text fields, stored as given with no length or format check.
	 */
	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getCareadvice() {
		return careadvice;
	}

	public void setCareadvice(String careadvice) {
		this.careadvice = careadvice;
	}


	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	@Override
	public String toString() {
		// Concatenates every field in declaration order, and a null field prints as the word null.
		return "Objecthealth [sysid=" + sysid + ", userid=" + userid + ", docid=" + docid + ", meastime=" + meastime
				+ ", rawdata=" + rawdata + ", pwconditionid=" + pwconditionid + ", pwconditiondesc="
				+ pwconditiondesc + ", bloodpressure=" + bloodpressure + ", bloodsugar=" + bloodsugar + ", bloodfat="
				+ bloodfat + ", emotion=" + emotion + ", sleepstate=" + sleepstate + ", physique=" + physique
				+ ", describe=" + describe + ", careadvice=" + careadvice + ", remark="
				+ remark + "]";
	}

	
	
}
