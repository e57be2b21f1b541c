/*
 * Plain holder for two strings and two ints, each with a getter and a setter, plus a toString that
 * prints all four.
 */
package com.ixsavik.junlan.object;

public class MensInfo {

    private String userdiseasetype;
    /**
     * Stored as an unparsed string; nothing here reads it as a date.
     */
    private String userlastmenstime;
    /**
     * Kept as int, so a missing or unset value reads as 0 rather than null, and callers cannot
     * tell an absent value from zero.
     */
    private int usermenscycle;
    private int usermensday;

    public String getUserdiseasetype() {
        return userdiseasetype;
    }

    public void setUserdiseasetype(String userdiseasetype) {
        this.userdiseasetype = userdiseasetype;
    }

    public String getUserlastmenstime() {
        return userlastmenstime;
    }

    public void setUserlastmenstime(String userlastmenstime) {
        this.userlastmenstime = userlastmenstime;
    }

    public int getUsermenscycle() {
        return usermenscycle;
    }

    public void setUsermenscycle(int usermenscycle) {
        this.usermenscycle = usermenscycle;
    }

    public int getUsermensday() {
        return usermensday;
    }

    public void setUsermensday(int usermensday) {
        this.usermensday = usermensday;
    }

    @Override
    public String toString() {
        return "MensInfo{" +
                "userdiseasetype='" + userdiseasetype + '\'' +
                ", userlastmenstime='" + userlastmenstime + '\'' +
                ", usermenscycle=" + usermenscycle +
                ", usermensday=" + usermensday +
                '}';
    }
}
