/*
 * Bean for one score record: two leading strings, eighteen per-category doubles, a total score, a
 * long user id and three more strings. Every accessor only reads or writes its field, and toString
 * prints all twenty-five fields in declaration order.
 */
package com.ixsavik.junlan.object;

/**
 * One score record. The key qixuscroe is spelled this way in the field, getter and setter
 * alike. Renaming any of them makes a mapper that goes by field or bean names look for a different
 * key.
 */
public class MensScore {
    /**
     * answeridstring and answertime stay raw strings; nothing here parses them.
     */
    private String answeridstring;
    private String answertime;
    /**
     * Primitive doubles start at 0.0, so a score left unset reads the same as a real zero.
     */
    private double feiscore;
    private double ganscore;
    private double hanscore;
    private double piscore;
    private double qixuscroe;
    private double qiyuscore;
    private double rescore;
    /**
     * score is kept apart from the eighteen category fields. Nothing here sums it or checks it
     * against them, and MensScoreObject has no such field.
     */
    private double score;
    private double shenscore;
    private double shirescore;
    private double tanshiscore;
    /**
     * A primitive long, so it is 0 when unset and never null, unlike the Integer userid in
     * Objecthealth.
     */
    private long userid;
    private double weiscore;
    private double xinscore;
    private double xuerescore;
    private double xuexuscore;
    private double xueyuscore;
    private double yangkangscore;
    private double yangxuscore;
    private double yinxuscore;
    /**
     * A string, like the maxfield in CalendarInfo.MenslistBean; nothing here ties it to the score
     * fields.
     */
    private String maxfield;
    private String tooltip;
    /**
     * Kept separately from answertime, and both are only stored.
     */
    private String precisetime;

    /**
     * Each pair is named get or set plus the field name with its first letter raised. Mappers and
     * copy tools that go by bean names match on this.
     */
    public String getAnsweridstring() {
        return answeridstring;
    }

    public void setAnsweridstring(String answeridstring) {
        this.answeridstring = answeridstring;
    }

    public String getAnswertime() {
        return answertime;
    }

    public void setAnswertime(String answertime) {
        this.answertime = answertime;
    }

    public double getFeiscore() {
        return feiscore;
    }

    public void setFeiscore(double feiscore) {
        this.feiscore = feiscore;
    }

    public double getGanscore() {
        return ganscore;
    }

    public void setGanscore(double ganscore) {
        this.ganscore = ganscore;
    }

    public double getHanscore() {
        return hanscore;
    }

    public void setHanscore(double hanscore) {
        this.hanscore = hanscore;
    }

    public double getPiscore() {
        return piscore;
    }

    public void setPiscore(double piscore) {
        this.piscore = piscore;
    }

    public double getQixuscroe() {
        return qixuscroe;
    }

    public void setQixuscroe(double qixuscroe) {
        this.qixuscroe = qixuscroe;
    }

    public double getQiyuscore() {
        return qiyuscore;
    }

    public void setQiyuscore(double qiyuscore) {
        this.qiyuscore = qiyuscore;
    }

    public double getRescore() {
        return rescore;
    }

    public void setRescore(double rescore) {
        this.rescore = rescore;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public double getShenscore() {
        return shenscore;
    }

    public void setShenscore(double shenscore) {
        this.shenscore = shenscore;
    }

    public double getShirescore() {
        return shirescore;
    }

    public void setShirescore(double shirescore) {
        this.shirescore = shirescore;
    }

    public double getTanshiscore() {
        return tanshiscore;
    }

    public void setTanshiscore(double tanshiscore) {
        this.tanshiscore = tanshiscore;
    }

    /**
     * Returns the primitive value, so callers need no null check.
     */
    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public double getWeiscore() {
        return weiscore;
    }

    public void setWeiscore(double weiscore) {
        this.weiscore = weiscore;
    }

    public double getXinscore() {
        return xinscore;
    }

    public void setXinscore(double xinscore) {
        this.xinscore = xinscore;
    }

    public double getXuerescore() {
        return xuerescore;
    }

    public void setXuerescore(double xuerescore) {
        this.xuerescore = xuerescore;
    }

    public double getXuexuscore() {
        return xuexuscore;
    }

    public void setXuexuscore(double xuexuscore) {
        this.xuexuscore = xuexuscore;
    }

    public double getXueyuscore() {
        return xueyuscore;
    }

    public void setXueyuscore(double xueyuscore) {
        this.xueyuscore = xueyuscore;
    }

    public double getYangkangscore() {
        return yangkangscore;
    }

    public void setYangkangscore(double yangkangscore) {
        this.yangkangscore = yangkangscore;
    }

    public double getYangxuscore() {
        return yangxuscore;
    }

    public void setYangxuscore(double yangxuscore) {
        this.yangxuscore = yangxuscore;
    }

    public double getYinxuscore() {
        return yinxuscore;
    }

    public void setYinxuscore(double yinxuscore) {
        this.yinxuscore = yinxuscore;
    }

    public String getMaxfield() {
        return maxfield;
    }

    public void setMaxfield(String maxfield) {
        this.maxfield = maxfield;
    }

    public String getTooltip() {
        return tooltip;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    public String getPrecisetime() {
        return precisetime;
    }

    public void setPrecisetime(String precisetime) {
        this.precisetime = precisetime;
    }

    /**
     * answeridstring and answertime are wrapped in single quotes, while maxfield, tooltip and
     * precisetime are printed bare.
     */
    @Override
    public String toString() {
        return "MensScore{" +
                "answeridstring='" + answeridstring + '\'' +
                ", answertime='" + answertime + '\'' +
                ", feiscore=" + feiscore +
                ", ganscore=" + ganscore +
                ", hanscore=" + hanscore +
                ", piscore=" + piscore +
                ", qixuscroe=" + qixuscroe +
                ", qiyuscore=" + qiyuscore +
                ", rescore=" + rescore +
                ", score=" + score +
                ", shenscore=" + shenscore +
                ", shirescore=" + shirescore +
                ", tanshiscore=" + tanshiscore +
                ", userid=" + userid +
                ", weiscore=" + weiscore +
                ", xinscore=" + xinscore +
                ", xuerescore=" + xuerescore +
                ", xuexuscore=" + xuexuscore +
                ", xueyuscore=" + xueyuscore +
                ", yangkangscore=" + yangkangscore +
                ", yangxuscore=" + yangxuscore +
                ", yinxuscore=" + yinxuscore +
                ", maxfield=" + maxfield +
                ", tooltip=" + tooltip +
                ", precisetime=" + precisetime +
                '}';
    }
}
