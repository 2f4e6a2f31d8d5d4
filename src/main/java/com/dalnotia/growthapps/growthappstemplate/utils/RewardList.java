/*
 * Serializable wrapper for the reward list that RewardUtil stores.
 */
package com.dalnotia.growthapps.growthappstemplate.utils;

import java.io.Serializable;
import java.util.ArrayList;

public class RewardList implements Serializable {
	public ArrayList<Reward> rewards = new ArrayList<Reward>();
}
