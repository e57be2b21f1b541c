/*
 * Plain holder for one answer's id and text, filled through setters and read through getters; both
 * fields stay null until set.
 */
package com.ixsavik.junlan.mensbean;

/**
 * 经期问卷的一个答案
 */
public class Child {
    private String answerId;
    private String answerDesc;

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public String getAnswerDesc() {
        return answerDesc;
    }

    public void setAnswerDesc(String answerDesc) {
        this.answerDesc = answerDesc;
    }
}
