/* Stand-in for the ironSource ad SDK's ImpressionDataListener (see IronSource). */
package com.ironsource.mediationsdk.impressionData;

public interface ImpressionDataListener {
    void onImpressionSuccess(ImpressionData impressionData);
}
