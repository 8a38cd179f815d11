/*
 * Bmob record holding a post's title, message text and author User in private fields, reached only
 * through plain setters and getters; Backend.post in the tests fills all three and then saves it.
 */
package com.sytalor.bydongmu.Bmob;

import cn.bmob.v3.BmobObject;

/**
 * A tutorial post: title and text, written by user.
 */
public class Date extends BmobObject {
    private String title;//标题
    private String message;//内容
    private User user;//作者
    public void setTitle(String title) {
        this.title = title;
    }
    public String getTitle() {
        return title;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    public String getMessage() {
        return message;
    }
    public void setUser(User user) {
        this.user = user;
    }
    public User getUser() {
        return user;
    }
}
