/*
 * Plain bean of eighteen primitive doubles with matching getters and setters and no other logic.
 * Every field starts at 0.0, so any category that is not set reads as zero. toString is not
 * overridden, so printing an instance shows only the class name and hash code.
 */
package com.ixsavik.junlan.object;

/**
 * Holds the same eighteen category scores as MensScore, with the same names including the spelling
 * qixuscroe. Copying by name between the two classes therefore matches field for field. There is
 * no answer id, time, userid, total score, maxfield or tooltip.
 */
public class MensScoreObject {

    /**
     * Field order follows the category fields of MensScore, which keeps the two classes easy to
     * compare line by line.
     */
    private double feiscore;
    private double ganscore;
    private double hanscore;
    private double piscore;
    private double qixuscroe;
    private double qiyuscore;
    private double rescore;
    private double shenscore;
    private double shirescore;
    private double tanshiscore;
    private double weiscore;
    private double xinscore;
    private double xuerescore;
    private double xuexuscore;
    private double xueyuscore;
    private double yangkangscore;
    private double yangxuscore;
    private double yinxuscore;

    /**
     * Each getter returns a primitive, so callers never see null and need no unboxing check.
     */
    public double getFeiscore() {
        return feiscore;
    }

    /**
     * Setters only assign. No range check is made, so negative or NaN values are stored as given.
     */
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

    /**
     * Last of the eighteen pairs. A new category needs a field, getter and setter here and the
     * same names in MensScore for name-based copying to carry it.
     */
    public void setYinxuscore(double yinxuscore) {
        this.yinxuscore = yinxuscore;
    }
}
