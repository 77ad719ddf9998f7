/* Stand-in for the ironSource ad SDK's ImpressionData (see IronSource). */
package com.ironsource.mediationsdk.impressionData;

public class ImpressionData {
    private final String adNetwork;
    private final Double revenue;
    private final String placement;

    public ImpressionData(String adNetwork, Double revenue, String placement) {
        this.adNetwork = adNetwork;
        this.revenue = revenue;
        this.placement = placement;
    }

    public String getAdNetwork() {
        return adNetwork;
    }

    public Double getRevenue() {
        return revenue;
    }

    public String getAllData() {
        return "adNetwork=" + adNetwork + ",revenue=" + revenue + ",placement=" + placement;
    }
}
