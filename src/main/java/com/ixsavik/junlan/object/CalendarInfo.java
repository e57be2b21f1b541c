/*
 * Plain getters and setters with no logic or validation. The three list fields stay null until a
 * setter or a mapper fills them, and each list element is one of the static nested beans below.
 */
package com.ixsavik.junlan.object;

import java.util.List;

/**
 * Holds a response with reason, result and three lists.
 */
public class CalendarInfo {

    private String reason;
    private String result;
    /**
     * The element type comes from the list's generic parameter, which is what a mapper reads to
     * decide to build MenslistBean objects.
     */
    private List<MenslistBean> menslist;
    private List<PulselistBean> pulselist;
    private List<MensinputlistBean> mensinputlist;

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public List<MenslistBean> getMenslist() {
        return menslist;
    }

    public void setMenslist(List<MenslistBean> menslist) {
        this.menslist = menslist;
    }

    public List<PulselistBean> getPulselist() {
        return pulselist;
    }

    public void setPulselist(List<PulselistBean> pulselist) {
        this.pulselist = pulselist;
    }

    public List<MensinputlistBean> getMensinputlist() {
        return mensinputlist;
    }

    public void setMensinputlist(List<MensinputlistBean> mensinputlist) {
        this.mensinputlist = mensinputlist;
    }

    /**
     * Static nested, so an instance can be created without a CalendarInfo, which lets a mapper
     * build list elements on their own. It holds a maxfield string and a time string.
     */
    public static class MenslistBean {

        private String maxfield;
        private String time;

        public String getMaxfield() {
            return maxfield;
        }

        public void setMaxfield(String maxfield) {
            this.maxfield = maxfield;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }

    /**
     * All three values are kept as strings, so any date or number parsing is left to the caller.
     * toString prints each of them in single quotes.
     */
    public static class PulselistBean {

        private String meastime;
        private String physique;
        private String pwconditiondesc;

        public String getMeastime() {
            return meastime;
        }

        public void setMeastime(String meastime) {
            this.meastime = meastime;
        }

        public String getPhysique() {
            return physique;
        }

        public void setPhysique(String physique) {
            this.physique = physique;
        }

        public String getPwconditiondesc() {
            return pwconditiondesc;
        }

        public void setPwconditiondesc(String pwconditiondesc) {
            this.pwconditiondesc = pwconditiondesc;
        }

        @Override
        public String toString() {
            return "PulselistBean{" +
                    "meastime='" + meastime + '\'' +
                    ", physique='" + physique + '\'' +
                    ", pwconditiondesc='" + pwconditiondesc + '\'' +
                    '}';
        }
    }

    /**
     * Its fields are declared between the accessors rather than at the top. Declaration order does
     * not change which fields or accessors exist.
     */
    public static class MensinputlistBean {

        private String meastime;//月经日期

        public void setMeastime(String meastime) {
            this.meastime = meastime;
        }

        public String getMeastime() {
            return meastime;
        }

        private String mensday;//月经天数

        public String getMensday() {
            return mensday;
        }

        public void setMensday(String mensday) {
            this.mensday = mensday;
        }

        @Override
        public String toString() {
            return "MensinputlistBean{" +
                    "meastime='" + meastime + '\''+
                    "mensday='" + mensday + '\''+
                    '}';
        }
    }
}
