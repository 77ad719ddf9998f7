/* Stand-in for the platform SDK's GamedreamerPayListener (see GDSDK). */
package com.gd.sdk.listener;

public interface GamedreamerPayListener {
    void onPayResult(boolean success, int code);
}
