package com.ixsavik.junlan.object;

import com.google.gson.Gson;

/**
 * 体 质 信息
 *
 */
public class PhyInfo {
    private String answertime;
    private String phydesc;
    private String tooltip;

    public String getAnswertime() {
        return answertime;
    }

    public void setAnswertime(String answertime) {
        this.answertime = answertime;
    }

    public String getPhydesc() {
        return phydesc;
    }

    public void setPhydesc(String phydesc) {
        this.phydesc = phydesc;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    public String getTooltip() {
        return tooltip;
    }

    /**
     * Serializes to JSON with a new Gson on every call. Gson leaves null fields out by default, so
     * a record with only phydesc set prints just that key.
     */
    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
