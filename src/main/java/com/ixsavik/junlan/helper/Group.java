/*
 * Holds one question with its answers. The group's checked state is computed from the answers on
 * each call instead of being stored.
 */
package com.ixsavik.junlan.helper;

import java.util.ArrayList;

/**
 * 体质问题及其答案；所有答案都勾选时整组算勾选
 */
public class Group {
    private String answerId;
    private String answerDescription;
    private ArrayList<Child> children = new ArrayList<Child>();

    public Group(String answerId, String answerDescription) {
        this.answerId = answerId;
        this.answerDescription = answerDescription;
    }

    public String getAnswerDescription() {
        return answerDescription;
    }

    public void addChildrenItem(Child child) {
        children.add(child);
    }

    public int getChildrenCount() {
        return children.size();
    }

    public Child getChildItem(int index) {
        return children.get(index);
    }

    /**
     * An empty group is unchecked. With answer A checked and B unchecked, the loop returns false
     * at B; once B is toggled, it returns true.
     */
    public boolean getChecked() {
        if (children.isEmpty()) {
            return false;
        }
        for (Child child : children) {
            if (!child.getChecked()) {
                return false;
            }
        }
        return true;
    }
}
