/*
 * Serializable wrapper that CouponUtil writes to and reads from its private coupon file as a
 * single object.
 */
package com.dalnotia.growthapps.growthappstemplate.utils;

import java.io.Serializable;
import java.util.ArrayList;

public class CouponList implements Serializable {
	
	public ArrayList<CouponFileObject> coupons = new ArrayList<CouponFileObject>();

}
