/*
 * Serializable redemption counter for one coupon, kept inside the CouponList that CouponUtil
 * stores.
 */
package com.dalnotia.growthapps.growthappstemplate.utils;

import java.io.Serializable;

public class CouponFileObject implements Serializable {
	
	public String couponName = "";
	public int curNumberOfRedemptions = 0;
	public int maxNumberOfRedemptions = 0;
}
