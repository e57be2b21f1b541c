/*
 * Holds one pulse-wave record: heart rate, condition id and description, advice texts, a web
 * address, tooltips and physique text, each read and written through a plain getter and setter
 * pair.
 */
package com.ixsavik.junlan.object;

public class PulseWave {

    /**
     * physique : 脉象信息
     * describe : 脉象描述
     * heartrate : 心率
     */

    private String describe;
    private String heartrate;
    /**
     * The only numeric field; it starts at 0, while every string field starts as null because the
     * class has no constructor.
     */
    private long pwconditionid;
    private String wwwaddr;
    private String meastime;
    private String pwconditiondesc;
    private String careadvice;
    private String medicinaladvice;
    private String dietcondition;
    /**
     * A general tooltip, kept apart from heartratetooltip below, so each has its own accessors.
     */
    private String tooltip;
    /**
     * Physique information, kept as text alongside the separate describe field.
     */
    private String physique;
    private String heartratetooltip;


    public String getCareadvice() {
        return careadvice;
    }

    public void setCareadvice(String careadvice) {
        this.careadvice = careadvice;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getDietcondition() {
        return dietcondition;
    }

    public void setDietcondition(String dietcondition) {
        this.dietcondition = dietcondition;
    }

    public String getMeastime() {
        return meastime;
    }

    public void setMeastime(String meastime) {
        this.meastime = meastime;
    }

    public String getMedicinaladvice() {
        return medicinaladvice;
    }

    public void setMedicinaladvice(String medicinaladvice) {
        this.medicinaladvice = medicinaladvice;
    }

    public String getPhysique() {
        return physique;
    }

    public void setPhysique(String physique) {
        this.physique = physique;
    }

    public String getPwconditiondesc() {
        return pwconditiondesc;
    }

    public void setPwconditiondesc(String pwconditiondesc) {
        this.pwconditiondesc = pwconditiondesc;
    }

    public long getPwconditionid() {
        return pwconditionid;
    }

    public void setPwconditionid(long pwconditionid) {
        this.pwconditionid = pwconditionid;
    }

    public String getWwwaddr() {
        return wwwaddr;
    }

    public void setWwwaddr(String wwwaddr) {
        this.wwwaddr = wwwaddr;
    }

    /**
     * The heart rate is stored as a string, so callers parse it themselves before using it as a
     * number.
     */
    public void setHeartrate(String heartrate) {
        this.heartrate = heartrate;
    }

    public String getHeartrate() {
        return heartrate;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    public String getTooltip() {
        return tooltip;
    }

    public void setHeartratetooltip(String heartratetooltip) {
        this.heartratetooltip = heartratetooltip;
    }

    public String getHeartratetooltip() {
        return heartratetooltip;
    }
}
