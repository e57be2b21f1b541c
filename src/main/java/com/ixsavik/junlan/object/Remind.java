/*
 * Holds one reminder's settings and lets Android pass it between components inside a Parcel. The
 * Parcel constructor reads the fields in the same order that writeToParcel writes them: four
 * strings, then two ints.
 */
package com.ixsavik.junlan.object;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 提醒：type 为 "pulse"（把脉）、"health"（健康习惯）或 "menstruation"（经期）；
 * time 为 "HH:mm"；repeat 为 7 个 0/1 字符，从星期日开始
 */
public class Remind implements Parcelable {
    private String type;
    private String time;
    private String repeat;
    private String name;
    private int beforeday;
    private int afterday;

    public Remind() {
    }

    /**
     * The read order must match writeToParcel exactly (type, time, repeat, name, beforeday,
     * afterday). A field added to one side but not the other shifts every later value.
     */
    protected Remind(Parcel in) {
        type = in.readString();
        time = in.readString();
        repeat = in.readString();
        name = in.readString();
        beforeday = in.readInt();
        afterday = in.readInt();
    }

    /**
     * Android's Parcelable mechanism looks up this public static field by name to rebuild Remind
     * objects. createFromParcel hands the Parcel to the protected constructor.
     */
    public static final Creator<Remind> CREATOR = new Creator<Remind>() {
        @Override
        public Remind createFromParcel(Parcel in) {
            return new Remind(in);
        }

        @Override
        public Remind[] newArray(int size) {
            return new Remind[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(time);
        dest.writeString(repeat);
        dest.writeString(name);
        dest.writeInt(beforeday);
        dest.writeInt(afterday);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getRepeat() {
        return repeat;
    }

    /**
     * The string is stored as given, and nothing here checks the seven-character form.
     */
    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getBeforeday() {
        return beforeday;
    }

    public void setBeforeday(int beforeday) {
        this.beforeday = beforeday;
    }

    public int getAfterday() {
        return afterday;
    }

    public void setAfterday(int afterday) {
        this.afterday = afterday;
    }
}
