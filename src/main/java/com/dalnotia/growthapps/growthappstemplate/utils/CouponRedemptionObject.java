/*
 * One redemption built by CouponUtil.getCouponRedemptions from a coupon XML element, along with
 * its display InfoObject.
 */
package com.dalnotia.growthapps.growthappstemplate.utils;

public class CouponRedemptionObject {

    public InfoObject curInfoObject;
    public int user_id;
    public String couponUsername = "";
    public int status_id;
    public int redemption_id;
    public String employeeInstruction = "";
}
