/*
 * Serializable details of one coupon: its display InfoObject, ids, name, start and end dates as
 * text, and the redemption limit and current count.
 */
package com.dalnotia.growthapps.growthappstemplate.utils;

import java.io.Serializable;

public class CouponInfoObject implements Serializable {

    public InfoObject curInfoObject;
    public int couponID = 0;
    /**
     * Defaults to -1, unlike the other numeric ids, which default to 0.
     */
    public int individualizedCouponID = -1;
    public String couponName = "";
    public String startDate = "";
    public String endDate = "";
    public int maxNumberOfRedemptions = 0;
    public int curNumRedemptions = 0;
    public int couponTypeID = 0;
}
