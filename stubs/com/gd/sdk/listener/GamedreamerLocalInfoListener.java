/* Stand-in for the platform SDK's GamedreamerLocalInfoListener (see GDSDK). */
package com.gd.sdk.listener;

import java.util.HashMap;

public interface GamedreamerLocalInfoListener {
    void onLocalInfo(HashMap<String, Object> prices);
    void onFail(String error);
}
