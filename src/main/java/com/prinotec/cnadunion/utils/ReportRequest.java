package com.prinotec.cnadunion.utils;

import f.k0;

import i.i0.b;
import i.i0.d_2;
import i.i0.l;

/**
 * @ClassName ReportRequest
 */
public interface ReportRequest {
    /**
     * Both endpoints send the same four named fields; only ad_id is a string.
     */
    @d_2
    @l("/api/ads/reportClick")
    i.d_2<k0> reportAdClicked(@b("ad_placement_id") int ad_placement_id, @b("ad_id") String ad_id, @b("ad_vendor_type") int ad_vendor_type, @b("ad_placement_type") int ad_placement_type);

    @d_2
    @l("/api/ads/reportView")
    i.d_2<k0> reportAdViewed(@b("ad_placement_id") int ad_placement_id, @b("ad_id") String ad_id, @b("ad_vendor_type") int ad_vendor_type, @b("ad_placement_type") int ad_placement_type);
}
