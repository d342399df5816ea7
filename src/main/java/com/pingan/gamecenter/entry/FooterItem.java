/*
 * The no-argument constructor leaves every field null and resourceId 0, so the setters must fill
 * the item. The two-argument constructor sets a name and a local icon but leaves url and imgUrl
 * null.
 */
package com.pingan.gamecenter.entry;

/**
 * One login option in a footer: a local icon (resourceId) or an icon URL, and the login page URL.
 */
public class FooterItem {
    public enum LoginType {
        MAIN, OTHER
    }

    private String name;
    private String url;
    private String imgUrl;
    /**
     * Stays 0 when no local icon was given, as with the no-argument constructor; imgUrl is the
     * other source for the icon.
     */
    private int resourceId;
    private LoginType loginType;

    public FooterItem() {
    }

    public FooterItem(String name, int resourceId) {
        this.name = name;
        this.resourceId = resourceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setLoginType(LoginType loginType) {
        this.loginType = loginType;
    }
}
