/*
 * Plain holder for the user's uid, nickname and avatar. The uid can only be read, while the
 * nickname and avatar also have setters; toString prints all three.
 */
package com.bravovex.print.bean.user;

/**
 * The device's user from getHIRegister: uid, nickname and avatar (relative path).
 */
public class HIUser {

    private String uid;
    private String nickname;
    private String avatar;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public String toString() {
        return "HIUser{uid=" + uid + ", nickname=" + nickname + ", avatar=" + avatar + "}";
    }
}
