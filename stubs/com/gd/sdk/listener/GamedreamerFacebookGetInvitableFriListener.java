/* Stand-in for the platform SDK's GamedreamerFacebookGetInvitableFriListener (see GDSDK). */
package com.gd.sdk.listener;

import com.gd.sdk.dto.GDFBFriend;

import java.util.List;

public interface GamedreamerFacebookGetInvitableFriListener {
    void onResult(List<GDFBFriend> friends);
    void onFail(String error);
}
