/*
 * Describes one tea recipe with ten free-text fields, among them name, ingredients, preparation,
 * dosage, function and indications. It is a plain bean with no constructor and no logic of its
 * own.
 */
package com.ixsavik.junlan.object;

/**
 * Every field starts as null until its setter runs, so callers must handle null for any part of a
 * recipe that was never filled.
 */
public class TeaInfo {
    //冲泡方法 preparation
    private String preparation;
    //用料 constituent
    private String constituent;
    //功效 function
    private String function;
    //本方主要表现 mainperform
    private String mainperform;
    //适应症 indication
    private String indication;
    //名称 teaname
    private String teaname;
    //服用方法 administration
    private String administration;
    //健康解读 healthreading
    private String healthreading;
    //方剂要点 mainpoint
    private String mainpoint;
    //组成模式 pattern
    private String pattern;

    /**
     * The accessors are sorted by property name rather than by field declaration order.
     */
    public String getAdministration() {
        return administration;
    }

    public void setAdministration(String administration) {
        this.administration = administration;
    }

    public String getConstituent() {
        return constituent;
    }

    public void setConstituent(String constituent) {
        this.constituent = constituent;
    }

    /**
     * The property named function is an ordinary Java identifier, so the getter and setter follow
     * the usual get/set naming.
     */
    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public String getHealthreading() {
        return healthreading;
    }

    public void setHealthreading(String healthreading) {
        this.healthreading = healthreading;
    }

    public String getIndication() {
        return indication;
    }

    public void setIndication(String indication) {
        this.indication = indication;
    }

    public String getMainperform() {
        return mainperform;
    }

    public void setMainperform(String mainperform) {
        this.mainperform = mainperform;
    }

    public String getMainpoint() {
        return mainpoint;
    }

    public void setMainpoint(String mainpoint) {
        this.mainpoint = mainpoint;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public String getPreparation() {
        return preparation;
    }

    public void setPreparation(String preparation) {
        this.preparation = preparation;
    }

    /**
     * The tea name is held as text, like every other field, with no check or trimming in the
     * setter.
     */
    public String getTeaname() {
        return teaname;
    }

    public void setTeaname(String teaname) {
        this.teaname = teaname;
    }
}
