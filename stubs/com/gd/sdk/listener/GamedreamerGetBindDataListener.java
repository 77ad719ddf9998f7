/* Stand-in for the platform SDK's GamedreamerGetBindDataListener (see GDSDK). */
package com.gd.sdk.listener;

import java.util.List;

public interface GamedreamerGetBindDataListener {
    void onResult(List<String> bound, List<String> unbound);
}
