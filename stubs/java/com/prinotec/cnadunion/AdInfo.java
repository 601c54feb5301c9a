// Stand-in for the in-house ad library's ad description (library_cnadunion is not in the tree):
// which placement an ad is for, its id and the vendor that served it. The stand-in's only vendor
// is the placeholder ("standin", vendor type 0).
package com.prinotec.cnadunion;

import java.util.concurrent.atomic.AtomicInteger;

public final class AdInfo {
    public static final String VENDOR_NAME = "standin";
    public static final int VENDOR_TYPE = 0;

    private static final AtomicInteger counter = new AtomicInteger();

    private final String adPlacement;
    private final AdPlacementType adPlacementType;
    private final String adId;

    public AdInfo(String adPlacement, AdPlacementType adPlacementType) {
        this.adPlacement = adPlacement;
        this.adPlacementType = adPlacementType;
        this.adId = VENDOR_NAME + "-" + adPlacementType.name().toLowerCase() + "-" + counter.incrementAndGet();
    }

    public String getAdPlacement() {
        return adPlacement;
    }

    /**
     * The placement's number in the reports: its name's hash, non-negative, the same in every
     * process and run.
     */
    public int getAdPlacementId() {
        return adPlacement.hashCode() & 0x7fffffff;
    }

    public AdPlacementType getAdPlacementType() {
        return adPlacementType;
    }

    public String getAdId() {
        return adId;
    }

    public int getAdVendorType() {
        return VENDOR_TYPE;
    }

    public String getAdVendorTypeName() {
        return VENDOR_NAME;
    }

    @Override
    public String toString() {
        return VENDOR_NAME + ":" + adPlacement + ":" + adId;
    }
}
