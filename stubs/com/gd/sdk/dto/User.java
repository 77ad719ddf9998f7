/* Stand-in for the platform SDK's User (see GDSDK). */
package com.gd.sdk.dto;

public class User {
    private final String sessionId;
    private final String token;
    private final String loginType;

    public User(String sessionId, String token, String loginType) {
        this.sessionId = sessionId;
        this.token = token;
        this.loginType = loginType;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getToken() {
        return token;
    }

    public String getLoginType() {
        return loginType;
    }
}
