/* Stand-in for the platform SDK's GDFBFriend (see GDSDK). */
package com.gd.sdk.dto;

public class GDFBFriend {
    private final String userId;
    private final String pictureUrl;
    private final String name;

    public GDFBFriend(String userId, String pictureUrl, String name) {
        this.userId = userId;
        this.pictureUrl = pictureUrl;
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getName() {
        return name;
    }
}
