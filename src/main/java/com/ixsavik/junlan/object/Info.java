/*
 * Wraps the reason and result strings together with one MensInfo, one PhyInfo and three lists.
 * Every member is a plain field with a getter and a setter. Field names start with capitals and
 * repeat their type names, so a mapper that goes by field names looks for keys spelled that way.
 */
package com.ixsavik.junlan.object;

import java.util.List;

public class Info {

    private MensInfo MensInfo;
    private String reason;
    private String result;
    private List<MensScore> MensScores;
    private List<PulseWave> PulseWave;
    private PhyInfo PhyInfo;
    private List<TeaInfo> TeaInfo;



    public MensInfo getMensInfo() {
        return MensInfo;
    }

    /**
     * The parameter and the field share one name here, so this. is required. The other setters
     * take lower-case parameters and assign the field directly.
     */
    public void setMensInfo(MensInfo MensInfo) {
        this.MensInfo = MensInfo;
    }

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

    public List<MensScore> getMensScores() {
        return MensScores;
    }

    public void setMensScores(List<MensScore> mensScores) {
        MensScores = mensScores;
    }

    public List<PulseWave> getPulseWave() {
        return PulseWave;
    }

    public void setPulseWave(List<PulseWave> pulseWave) {
        PulseWave = pulseWave;
    }

    public List<TeaInfo> getTeaInfo() {
        return TeaInfo;
    }

    public void setTeaInfo(List<TeaInfo> teaInfo) {
        TeaInfo = teaInfo;
    }

    public PhyInfo getPhyInfo() {
        return PhyInfo;
    }

    public void setPhyInfo(PhyInfo phyInfo) {
        PhyInfo = phyInfo;
    }
}
