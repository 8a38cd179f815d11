/*
 * Bmob record of one published build: a content text, an integer version and a download link. The
 * MainActivity tests show that an equal version opens no prompt and a higher one does.
 */
package com.sytalor.bydongmu.Bmob;

import cn.bmob.v3.BmobObject;

/**
 * A published version: MainActivity compares version with the installed versionCode.
 */
public class UpApp extends BmobObject {
    private String content;//更新内容
    private int version;//版本号
    private String link;//下载链接
    public void setContent(String content) {
        this.content = content;
    }
    public String getContent() {
        return content;
    }
    public void setVersion(int version) {
        this.version = version;
    }
    public int getVersion() {
        return version;
    }
    public void setLink(String link) {
        this.link = link;
    }
    public String getLink() {
        return link;
    }
}
