/*
 * Plain holder for one question: its id, its text and its answer list, which stays null until
 * setChilds is called.
 */
package com.ixsavik.junlan.mensbean;

import java.util.List;

/**
 * 经期问卷的一道题及其答案
 */
public class Group {
    private String questionId;
    private String questionDesc;
    private List<Child> childs;

    public List<Child> getChilds() {
        return childs;
    }

    public void setChilds(List<Child> childs) {
        this.childs = childs;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getQuestionDesc() {
        return questionDesc;
    }

    public void setQuestionDesc(String questionDesc) {
        this.questionDesc = questionDesc;
    }
}
