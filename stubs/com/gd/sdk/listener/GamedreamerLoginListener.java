/* Stand-in for the platform SDK's GamedreamerLoginListener (see GDSDK). */
package com.gd.sdk.listener;

import com.gd.sdk.dto.Server;
import com.gd.sdk.dto.User;

public interface GamedreamerLoginListener {
    void onLogin(User user, Server server);
}
