/*
 * A reward list entry: BaseObject's display texts plus a point amount.
 */
package com.dalnotia.growthapps.growthappstemplate.utils;

public class RewardInfoObject extends BaseObject {
	public int amount = 0;
	
	/**
	 * Copies the eight text fields from base; amount stays 0 until it is set.
	 */
	public RewardInfoObject(BaseObject base)
	{
		titleText = base.titleText;
		subtitleText = base.subtitleText;
		typeText = base.typeText;
		actionText = base.actionText;
		imageText = base.imageText;
		imageDefaultText = base.imageDefaultText;
		descriptionText = base.descriptionText;
		parentImageText = base.parentImageText;
	}
}
