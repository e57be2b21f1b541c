/*
 * Holds a user account record: numeric id, name, gender, password, mail, phone, verification id
 * and number, avatar, third-party token and type, nickname, birthday, height and weight. The
 * fields are public and also have getters and setters that only read or assign, so direct access
 * and the accessors behave the same.
 */
package com.ixsavik.junlan.object;

public class Userinfo {
    //userid 用户ID
    public int userid;
    //用户名字username
    public String username;
    //用户性别usergender
    public String usergender;
    //用户密码 userpw
    public String userpw;
    //用户邮箱usermail
    public String usermail;
    //用户电话号码userphone
    public String userphone;
    //用户认证userverifid
    public String userverifid;
    //userno 用户编号
    public String userno;
    /**
     * The fields from here down have their getters listed together, followed by their setters,
     * after the accessors for the fields above.
     */
    public String headimage;
    /**
     * The third-party token and its type are kept as two separate strings, and each is set
     * independently through its own setter.
     */
    public String thirdtoken;
    public String thirdtype;
    public String nickname;
    /**
     * Birthday, height and weight are strings here too, so any parsing into dates or numbers
     * happens outside this class.
     */
    public String userbirthday;
    public String userheight;
    public String userweight;

    /**
     * userid is an int, so an object that never had it set reports 0 rather than null.
     */
    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsergender() {
        return usergender;
    }

    public void setUsergender(String usergender) {
        this.usergender = usergender;
    }

    public String getUserpw() {
        return userpw;
    }

    public void setUserpw(String userpw) {
        this.userpw = userpw;
    }

    public String getUsermail() {
        return usermail;
    }

    public void setUsermail(String usermail) {
        this.usermail = usermail;
    }

    public String getUserphone() {
        return userphone;
    }

    public void setUserphone(String userphone) {
        this.userphone = userphone;
    }

    public String getUserverifid() {
        return userverifid;
    }

    public void setUserverifid(String userverifid) {
        this.userverifid = userverifid;
    }

    public String getUserno() {
        return userno;
    }

    public void setUserno(String userno) {
        this.userno = userno;
    }

    /**
     * These getters return the public fields unchanged, so a value assigned directly to the field
     * is returned here as well.
     */
    public String getUserheight() {
        return userheight;
    }

    public String getUserweight() {
        return userweight;
    }

    public String getUserbirthday() {
        return userbirthday;
    }

    public String getHeadimage() {
        return headimage;
    }

    public String getThirdtype() {
        return thirdtype;
    }

    public String getThirdtoken() {
        return thirdtoken;
    }

    public String getNickname() {
        return nickname;
    }

    public void setUserheight(String userheight) {
        this.userheight = userheight;
    }

    public void setUserweight(String userweight) {
        this.userweight = userweight;
    }

    public void setUserbirthday(String userbirthday) {
        this.userbirthday = userbirthday;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public void setThirdtype(String thirdtype) {
        this.thirdtype = thirdtype;
    }

    public void setThirdtoken(String thirdtoken) {
        this.thirdtoken = thirdtoken;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

}
