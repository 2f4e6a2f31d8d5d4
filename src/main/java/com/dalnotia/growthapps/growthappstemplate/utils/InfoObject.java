/*
 * Data holder that extends BaseObject with an optional Reward and a list of BaseObjects, plus
 * constructors that copy the shared text fields from another object.
 */
package com.dalnotia.growthapps.growthappstemplate.utils;

import java.util.ArrayList;

public class InfoObject extends BaseObject
{
	//titleText and subtitleText inherited from BaseObject

	public Reward reward;

	public ArrayList<BaseObject> objectsInCategory;

	public InfoObject()
	{
	}

	/**
	 * Copies field references only. Reward, objectsInCategory and topLeftText are not set here, so
	 * the first two stay null.
	 */
	public InfoObject(BaseObject baseObject)
	{
   	 	titleText = baseObject.titleText;
   	 	subtitleText = baseObject.subtitleText;
   	 	typeText = baseObject.typeText;
   	 	actionText = baseObject.actionText;
   	 	imageText = baseObject.imageText;
   	 	imageDefaultText = baseObject.imageDefaultText;
   	 	descriptionText = baseObject.descriptionText;
   	 	parentImageText = baseObject.parentImageText;	
	}

	/**
	 * Copies the same eight fields as the BaseObject constructor and leaves reward null.
	 */
	public InfoObject(RewardInfoObject rewardInfoObject)
	{
		//Copies the shared fields from the reward info object
	 	titleText = rewardInfoObject.titleText;
	 	subtitleText = rewardInfoObject.subtitleText;
	 	typeText = rewardInfoObject.typeText;
	 	actionText = rewardInfoObject.actionText;
	 	imageText = rewardInfoObject.imageText;
	 	imageDefaultText = rewardInfoObject.imageDefaultText;
	 	descriptionText = rewardInfoObject.descriptionText;
	 	parentImageText = rewardInfoObject.parentImageText;
	}
}
