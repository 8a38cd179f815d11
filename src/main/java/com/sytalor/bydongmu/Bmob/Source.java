/*
 * Bmob record with title, message, download link and author User, held in private fields and
 * reached only through plain setters and getters; nothing here checks a value, so an unset field
 * is read back as null.
 */
package com.sytalor.bydongmu.Bmob;

import cn.bmob.v3.BmobObject;

/**
 * A source post: title, text and a download link, written by user.
 */
public class Source extends BmobObject {
    private String title;//标题
    private String message;//内容
    private String link;//下载链接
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
    public void setLink(String link) {
        this.link = link;
    }
    public String getLink() {
        return link;
    }
    public void setUser(User user) {
        this.user = user;
    }
    public User getUser() {
        return user;
    }
}
