/*
 * Keeps a per-device count of coupon redemptions in a private file, reads a coupon feature flag
 * from the app's assets, and turns redemption XML into objects for display. The count file holds
 * one serialized CouponList. Each update loads the whole list, changes it in memory and writes all
 * of it back. A failed load is reported as null, and the callers here treat that as a missing
 * record.
 */
package com.dalnotia.growthapps.growthappstemplate.utils;

import android.content.Context;

import com.dalnotia.growthapps.growthappstemplate.GraStartPageActivity;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CouponUtil {

	/**
	 * Name of the file in the app's private storage that holds the serialized CouponList; both
	 * loading and saving use it.
	 */
	public static String filename = "coupons.fle";

	/**
	 * Returns the stored count of the first coupon whose name equals coupon_name, or 0 if none
	 * matches. If the file cannot be loaded, it is overwritten with an empty list, so a missing or
	 * unreadable record starts over.
	 */
	public static int getNumberOfCouponRedemptions(String coupon_name, Context contextOfAction){
		int numRedemptions = 0;

		CouponList curCoupons = loadCouponsArray(contextOfAction);

		if(curCoupons != null){
			ArrayList<CouponFileObject> listOfCoupons = curCoupons.coupons;
			for(CouponFileObject curCoupon : listOfCoupons){
				if(curCoupon.couponName.equals(coupon_name)){

					numRedemptions = curCoupon.curNumberOfRedemptions;
					break;
				}
			}
		}
		else{
			clearCouponRecord(contextOfAction);
		}

		return numRedemptions;
	}

	public static void markCouponAsRedeemed(String coupon_name, Context contextOfAction) {

		CouponList curCoupons = loadCouponsArray(contextOfAction);
		boolean wasFound = false;

		// This entry is added only when no stored coupon has the same name, and it starts at one
		// redemption.
		CouponFileObject newCoupon = new CouponFileObject();
		newCoupon.couponName = coupon_name;

		if(curCoupons == null) {
			newCoupon.curNumberOfRedemptions = 1;
			curCoupons = new CouponList();
			curCoupons.coupons.add(newCoupon);
		} else {
			ArrayList<CouponFileObject> listOfCoupons = curCoupons.coupons;
			// Every entry with a matching name is incremented, not just the first, so duplicates
			// each gain one. For example, a stored count of 2 becomes 3, and then the whole list
			// is saved.
			for (CouponFileObject curCoupon : listOfCoupons) {
				if (curCoupon.couponName.equals(coupon_name)) {

					curCoupon.curNumberOfRedemptions++;
					wasFound = true;
				}
			}
			if (!wasFound){
				newCoupon.curNumberOfRedemptions = 1;
				curCoupons.coupons.add(newCoupon);
			}
		}
		saveCouponsArray(curCoupons,contextOfAction);
	}

	/**
	 * Deserializes the CouponList from the private file. Any exception, such as a missing file or
	 * an incompatible class, is printed and the method returns null.
	 */
	public static CouponList loadCouponsArray(Context context){
		CouponList curCoupons = null;

		try
		{
			FileInputStream fis = context.openFileInput(filename);
	        ObjectInputStream in = new ObjectInputStream(fis);     
	        curCoupons = (CouponList) in.readObject();              
	        in.close();    
		}	        
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return curCoupons;
	}

	/**
	 * MODE_PRIVATE replaces the file's contents, so the list passed in becomes the whole record. A
	 * write failure is printed and otherwise ignored.
	 */
	public static void saveCouponsArray(CouponList curCoupons, Context context){

		try
		{
			FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
			ObjectOutputStream out = new ObjectOutputStream(fos); 
			out.writeObject(curCoupons); 
			out.close(); 
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Writes an empty CouponList, so every later count lookup returns 0 until a redemption is
	 * marked.
	 */
	public static void clearCouponRecord(Context context){
		CouponList curCoupons = new CouponList();
		saveCouponsArray(curCoupons, context);
	}

	/**
	 * Reads features.txt the same way as CommonUtil.isMessagesModuleEnabled, but asks about the
	 * Feature_Q_visible key.
	 */
	public static boolean isCouponsModuleEnabled(Context cnt)
	{
		String filename = "features.txt";
		
		StringBuilder sb = new StringBuilder();
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(cnt.getAssets().open(filename)));
            String content = "";
            while ((content = in.readLine()) != null)
                sb.append(content);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
		
		boolean couponVisible = GraStartPageActivity.getBooleanLineEqualsValue(sb.toString(), "Feature_Q_visible");
		
		return couponVisible;
	}
	
	/**
	 * True when Double.parseDouble accepts the text, which includes signs, decimals, exponents
	 * such as "1e5", and surrounding whitespace.
	 */
	public static boolean isNumeric(String str)
	{
	  try
	  {
	    double d = Double.parseDouble(str);
	  }
	  catch(NumberFormatException nfe)
	  {
	    return false;
	  }
	  return true;
	}
	
	/**
	 * Builds one CouponRedemptionObject for each coupon element whose user_id equals the given
	 * user_id; passing -1 keeps every element. A null parsed document gives an empty list. The
	 * user_id, status_id and redemption_id values go through Integer.parseInt, so a non-integer
	 * value throws NumberFormatException out of this method.
	 */
	public static ArrayList<CouponRedemptionObject> getCouponRedemptions(String xmlUserInfo, String filterParameterText, int user_id)
	{
		ArrayList<CouponRedemptionObject> redemptions = new ArrayList<CouponRedemptionObject>();
		XMLParser parser = new XMLParser();

		Document doc = parser.getDomElement(xmlUserInfo);

		if(doc != null) // look for errors in the xml
		{
			NodeList nl = doc.getElementsByTagName("coupon");

			for(int i = 0; i < nl.getLength(); i++) 
			{
				Element e = (Element) nl.item(i);
				int curUserID = Integer.parseInt(parser.getValue(e, "user_id"));
				
				if(user_id == -1 || user_id == curUserID)
				{
					BaseObject newBaseObject = new BaseObject();
					// Only the &amp; entity is decoded. Other entities stay as they are.
					newBaseObject.titleText = parser.getValue(e, "title").replace("&amp;","&");
					newBaseObject.imageText = parser.getValue(e, "image");
					// The filter text is stored in imageDefaultText and is not used to select
					// elements.
					newBaseObject.imageDefaultText = filterParameterText;

					newBaseObject.subtitleText = parser.getValue(e, "subtitle").replace("&amp;","&");
					newBaseObject.typeText = parser.getValue(e, "type");
					newBaseObject.actionText = parser.getValue(e, "action");
					newBaseObject.descriptionText = parser.getValue(e, "description");

					newBaseObject.parentImageText = "";

					//for filtering display names with phone numbers
					newBaseObject.subtitleText = parser.getValue(e, "username");
					
					// A username that parses as a number is shown in phone style, e.g.
					// "5551234567" becomes "(555) 123-4567"; couponUsername below keeps the raw
					// text.
					if(isNumeric(newBaseObject.subtitleText))
						newBaseObject.subtitleText = CommonUtil.formatRawPhoneIntoPrettyPhone(newBaseObject.subtitleText);					
					
					CouponRedemptionObject newCouponRedemptionObject = new CouponRedemptionObject();
					newCouponRedemptionObject.curInfoObject = new InfoObject(newBaseObject);
					newCouponRedemptionObject.user_id = Integer.parseInt(parser.getValue(e, "user_id"));
					newCouponRedemptionObject.couponUsername = parser.getValue(e, "username");
					newCouponRedemptionObject.status_id = Integer.parseInt(parser.getValue(e, "status_id"));
					newCouponRedemptionObject.redemption_id = Integer.parseInt(parser.getValue(e, "redemption_id"));
					newCouponRedemptionObject.employeeInstruction = (parser.getValue(e, "employee_instructions"));
					redemptions.add(newCouponRedemptionObject);
				}
			} 
		}
		return redemptions;
	}	
	
}
