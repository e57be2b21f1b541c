/*
 * Maps a pulse measurement result read by fastjson, binding the JSON keys "meastime",
 * "pwconditiondesc", "heartratetooltip" and "heartrate" to four string fields through their
 * JSONField names.
 */
package com.ixsavik.junlan.object;

import com.alibaba.fastjson.annotation.JSONField;

public class PhysiqueResult {
    /**
     * meastime : 测量时间
     * pwconditiondesc : 脉象描述
     * heartratetooltip : 心率提示信息
     * heartrate : 心率
     */
    //测量时间
    @JSONField(name = "meastime")
    private String meastime;
    //脉象描述
    @JSONField(name = "pwconditiondesc")
    private String pwconditiondesc;
    //心率提示信息
    @JSONField(name = "heartratetooltip")
    private String heartRatetooltip;
    //心率
    @JSONField(name = "heartrate")
    private String heartRate;

    public String getMeastime() {
        return meastime;
    }

    public void setMeastime(String meastime) {
        this.meastime = meastime;
    }

    public String getPwconditiondesc() {
        return pwconditiondesc;
    }

    public void setPwconditiondesc(String pwconditiondesc) {
        this.pwconditiondesc = pwconditiondesc;
    }

    public String getHeartRatetooltip() {
        return heartRatetooltip;
    }

    public void setHeartRatetooltip(String heartRatetooltip) {
        this.heartRatetooltip = heartRatetooltip;
    }

    public String getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(String heartRate) {
        this.heartRate = heartRate;
    }

    /**
     * Measurement time and heart-rate tooltip default to "" so they stay non-null when the JSON
     * lacks them. The condition description and heart rate remain null in that case.
     */
    public PhysiqueResult() {
        meastime = "";
        heartRatetooltip = "";
    }

}
