/*
 * Holds a user's profile: avatar path, name, birthday, height, weight, chronic disease, menstrual
 * data, a temp value and pregnancy state. Every field is a string, so numeric values such as
 * height or cycle length stay as text. toString renders the whole object as JSON through Gson.
 */
package com.ixsavik.junlan.object;

import com.google.gson.Gson;

/**
 * No constructor sets defaults, so each field is null until its setter runs.
 */
public class UserInfoObject {
    //头像路径headediton(该字段可以为空 把这类的空字段用String来接收。)
    private String headediton;
    //用户名称 username
    private String username;
    //生日 userbirthday
    private String userbirthday;
    //身高 userheight
    private String userheight;
    //体重 userweight
    private String userweight;
    //慢性病userdiseasetype
    private String userdiseasetype;
    //生理期
    private String userlastmenstime;
    //周期
    private String usermenscycle;
    //月经持续
    private String usermensday;
    /**
     * A string held with the others and exposed only through getTemp and setTemp.
     */
    private String temp;
    //是否怀孕 ispregnant
    private String ispregnant;


    public String getHeadediton() {
        return headediton;
    }

    public void setHeadediton(String headediton) {
        this.headediton = headediton;
    }

    public String getIspregnant() {
        return ispregnant;
    }

    public void setIspregnant(String ispregnant) {
        this.ispregnant = ispregnant;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public String getUserbirthday() {
        return userbirthday;
    }

    public void setUserbirthday(String userbirthday) {
        this.userbirthday = userbirthday;
    }

    public String getUserdiseasetype() {
        return userdiseasetype;
    }

    public void setUserdiseasetype(String userdiseasetype) {
        this.userdiseasetype = userdiseasetype;
    }

    public String getUserheight() {
        return userheight;
    }

    public void setUserheight(String userheight) {
        this.userheight = userheight;
    }

    public String getUserlastmenstime() {
        return userlastmenstime;
    }

    public void setUserlastmenstime(String userlastmenstime) {
        this.userlastmenstime = userlastmenstime;
    }

    public String getUsermenscycle() {
        return usermenscycle;
    }

    public void setUsermenscycle(String usermenscycle) {
        this.usermenscycle = usermenscycle;
    }

    public String getUsermensday() {
        return usermensday;
    }

    public void setUsermensday(String usermensday) {
        this.usermensday = usermensday;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserweight() {
        return userweight;
    }

    public void setUserweight(String userweight) {
        this.userweight = userweight;
    }

    /**
     * Builds a new Gson on each call and serializes the fields under their Java names as keys.
     * Gson leaves out null fields by default, so an object with only username set to "a" prints
     * {"username":"a"}, and a fresh object prints {}.
     */
    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
