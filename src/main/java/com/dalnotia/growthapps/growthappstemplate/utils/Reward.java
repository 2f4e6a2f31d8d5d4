package com.dalnotia.growthapps.growthappstemplate.utils;

import java.io.Serializable;

/**
 * RewardUtil stores this in rewards.fle through Java serialization, so field changes affect
 * reading saved files.
 */
public class Reward implements Serializable {
	public String id = "";
	public String message = "";
	public String sharemessage = "";
	public int amount = 0;
	public String freqtype = "";
	public String freq = "";
	public String trackingUsedChannels = ""; // dashes will separate them so that it's easy to search
	public int numRedeemed = 0;
}
