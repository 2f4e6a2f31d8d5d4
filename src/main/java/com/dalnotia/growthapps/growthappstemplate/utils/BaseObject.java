/*
 * Serializable holder for the display strings of one item; topLeftText starts empty while every
 * other field starts null.
 */
package com.dalnotia.growthapps.growthappstemplate.utils;

import java.io.Serializable;

public class BaseObject implements Serializable {

	public String titleText;
	public String subtitleText;
	public String imageText;
	public String imageDefaultText;
	public String topLeftText = "";
	public String parentImageText;
	public String typeText;
	public String actionText;
	public String descriptionText;
}
