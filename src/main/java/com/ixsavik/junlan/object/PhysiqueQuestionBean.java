/*
 * Carries one questionnaire answer (description, id and level) across Android components as a
 * Parcelable, writing its three strings to a Parcel and reading them back through CREATOR.
 */
package com.ixsavik.junlan.object;

import android.os.Parcel;
import android.os.Parcelable;

public class PhysiqueQuestionBean implements Parcelable {
    //答案描述
    private String answerdescription;
    //答案ID
    private String answerid;
    //体质类型
    private String level;

    /**
     * Reads the three strings in the same order writeToParcel writes them; changing either order
     * alone would put values into the wrong fields.
     */
    protected PhysiqueQuestionBean(Parcel p) {
        answerdescription = p.readString();
        answerid = p.readString();
        level = p.readString();
    }

    public String getAnswerdescription() {
        return answerdescription;
    }

    public void setAnswerdescription(String answerdescription) {
        this.answerdescription = answerdescription;
    }

    public String getAnswerid() {
        return answerid;
    }

    public void setAnswerid(String answerid) {
        this.answerid = answerid;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(answerdescription);
        dest.writeString(answerid);
        dest.writeString(level);
    }

    /**
     * Android uses this static CREATOR to rebuild beans from a Parcel and to size arrays of them.
     */
    public static final Creator<PhysiqueQuestionBean> CREATOR = new Creator<PhysiqueQuestionBean>() {
        @Override
        public PhysiqueQuestionBean createFromParcel(Parcel p) {
            //将Parcel对象中的数据还原为PhysiqueQuestionBean对象
            return new PhysiqueQuestionBean(p);
        }

        @Override
        public PhysiqueQuestionBean[] newArray(int size) {
            // The new array holds only nulls; callers fill it.
            return new PhysiqueQuestionBean[size];
        }
    };
}
