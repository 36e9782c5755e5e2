package com.dratelix.mobile.model;

/**
 * A message (title, subtitle, time, icon and HTML content) or a help entry (title and page url).
 */
public class MessageModel {
    private String Title = "";//标题
    private String Stitle = "";//副标题
    private String Intime = "";//时间 yyyy-MM-dd HH:mm:ss
    private String Icon = "";//图标
    private String Message = "";//内容
    private String Url = "";//链接

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getStitle() {
        return Stitle;
    }

    public String getIntime() {
        return Intime;
    }

    public String getIcon() {
        return Icon;
    }

    public String getMessage() {
        return Message;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }
}
