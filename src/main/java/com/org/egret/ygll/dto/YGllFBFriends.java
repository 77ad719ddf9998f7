/*
 * Carries one friend's id, avatar address and nickname as bean properties. fastjson takes the JSON
 * keys from the getters, so the getFriends answers show them as userId, avatarUrl and nickName.
 */
package com.org.egret.ygll.dto;

/**
 * 可邀请的fb好友，经fastjson转为JSON后传给js侧
 */
public class YGllFBFriends {
    private String userId;
    private String avatarUrl;
    private String nickName;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
