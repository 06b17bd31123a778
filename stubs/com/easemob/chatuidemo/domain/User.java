// Stand-in of the Easemob demo's chat user (user name, nick, avatar).
package com.easemob.chatuidemo.domain;

public class User {
    private String username;
    private String nick;
    private String avatar;

    public User() {
    }

    public User(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
