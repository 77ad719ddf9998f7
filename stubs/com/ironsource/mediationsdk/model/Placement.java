/* Stand-in for the ironSource ad SDK's Placement (see IronSource). */
package com.ironsource.mediationsdk.model;

public class Placement {
    private final String placementName;

    public Placement(String placementName) {
        this.placementName = placementName;
    }

    @Override
    public String toString() {
        return "Placement{" + placementName + "}";
    }
}
