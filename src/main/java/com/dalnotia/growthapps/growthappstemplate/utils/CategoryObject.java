/*
 * An InfoObject that also carries a list of child InfoObjects, which starts null in both
 * constructors.
 */
package com.dalnotia.growthapps.growthappstemplate.utils;

import java.util.ArrayList;

public class CategoryObject extends InfoObject {
	
	public ArrayList<InfoObject> listOfInfoObject;
	
	public CategoryObject(BaseObject objBase)
	{
		super(objBase);	
	}
	
	public CategoryObject()
	{
		
	}
}
