// Stand-in for the in-house ad library's AdPlacementType (library_cnadunion is not in the tree).
// typeId is the number the backend and the ad reports use for each kind of placement.
package com.prinotec.cnadunion;

public enum AdPlacementType {
    SPLASH(1),
    INTERSTITIAL(2),
    REWARD_VIDEO(3),
    EXPRESS(4),
    VIDEO(5);

    private final int typeId;

    AdPlacementType(int typeId) {
        this.typeId = typeId;
    }

    public int getTypeId() {
        return typeId;
    }
}
