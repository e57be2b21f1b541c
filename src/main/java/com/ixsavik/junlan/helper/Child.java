/*
 * Holds one answer's id and text with a checked flag. The flag starts false and changes only
 * through toggle, which EListAdapter calls on each click.
 */
package com.ixsavik.junlan.helper;

/**
 * 体质问题的一个答案，可勾选
 */
public class Child {
    private String answerid;
    private String answerdescription;
    private boolean checked;

    public Child(String answerid, String answerdescription) {
        this.answerid = answerid;
        this.answerdescription = answerdescription;
    }

    public String getAnswerid() {
        return answerid;
    }

    public String getAnswerdescription() {
        return answerdescription;
    }

    public boolean getChecked() {
        return checked;
    }

    /**
     * Flips the flag, so two clicks return it to its previous state.
     */
    public void toggle() {
        checked = !checked;
    }
}
