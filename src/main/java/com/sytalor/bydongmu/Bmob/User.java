/*
 * Extends the Bmob user record with five profile fields (title, signature, gender, QQ number,
 * age), each a plain getter/setter pair with no checks. Sign-up fills all five with defaults, and
 * the post list reads the title and QQ back.
 */
package com.sytalor.bydongmu.Bmob;

import cn.bmob.v3.BmobUser;

public class User extends BmobUser {
    private String ch;//用户称号
    private String qm;//个性签名
    private String xb;//性别
    private String qq;//QQ号
    private int age;//年龄
    public void setCh(String ch) {
        this.ch = ch;
    }
    public String getCh() {
        return ch;
    }
    public void setQm(String qm) {
        this.qm = qm;
    }
    public String getQm() {
        return qm;
    }
    public void setQq(String qq) {
        this.qq = qq;
    }
    public String getQq() {
        return qq;
    }
    public void setXb(String xb) {
        this.xb = xb;
    }
    public String getXb() {
        return xb;
    }
    public void setAge(int age) {
        this.age = age;
    }
    public int getAge() {
        return age;
    }
}
