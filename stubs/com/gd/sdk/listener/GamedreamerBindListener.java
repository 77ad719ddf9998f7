/* Stand-in for the platform SDK's GamedreamerBindListener (see GDSDK). */
package com.gd.sdk.listener;

import java.util.HashMap;

public interface GamedreamerBindListener {
    void onBindResult(HashMap<String, Object> result);
    void onClose();
}
