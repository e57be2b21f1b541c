/*
 * Holds three strings with plain accessors and builds its text form as JSON through Gson.
 */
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

    @Override
    public String toString() {
        // A new Gson on each call serializes the three fields. With default settings, null fields
        // are left out of the output.
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
