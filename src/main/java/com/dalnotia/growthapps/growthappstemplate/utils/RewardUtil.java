/*
 * Keeps reward definitions as a Java-serialized RewardList in the private file named by filename,
 * and point totals as ints in the GROWTHAPPSPREFSFILE shared preferences. AddRewardObject merges a
 * reward parsed from XML into that file. rewardActionPerformed credits a reward's amount while its
 * redemption count stays below freq. Channel use for each reward is tracked in a dash-delimited
 * string. Every helper that changes the list loads the whole file, edits it and writes the whole
 * file back, so the file is the only state shared between calls.
 */
package com.dalnotia.growthapps.growthappstemplate.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RewardUtil {
	public static String filename = "rewards.fle";
	public static String REWARD_AMOUNT = "REWARD_AMOUNT";
	
	/**
	 * Returns null when the file can't be opened or doesn't hold a RewardList; the exception is
	 * only printed.
	 */
	public static RewardList loadRewardsArray(Context context) {
		RewardList rewards = null;
		try {
			FileInputStream fis = context.openFileInput(filename);
			ObjectInputStream in = new ObjectInputStream(fis);
			rewards = (RewardList) in.readObject();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		System.out.println(rewards);

		return rewards;
	}

	/**
	 * MODE_PRIVATE replaces the whole file each time; a failed write is only printed, so callers
	 * are not told.
	 */
	public static void saveRewardsArray(RewardList rewards, Context context) {
		try {
			FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
			ObjectOutputStream out = new ObjectOutputStream(fos);
			out.writeObject(rewards);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void clearRewardRecord(Context context)
	{
		// Writes an empty list, so later loads return an empty RewardList rather than null.
		saveRewardsArray(new RewardList(), context);
	}
	
	public static Reward AddRewardObject(XMLParser parser, Element element, Context context) {
		Reward newReward = null;
		// Each pass of the loop below replaces newReward, so only the last reward element is kept;
		// if there are none, null is returned and the file is not touched.
		NodeList nl = element.getElementsByTagName("reward");
		// looping through all reward nodes <reward>					
			
		for (int i = 0; i < nl.getLength(); i++) 
		{										
			Element e = (Element) nl.item(i);
		
			// set the data 
			newReward= new Reward();

			// get the data from the XML and populate our reward object

			newReward.id = parser.getValue(e, "id"); 
			newReward.message = parser.getValue(e, "message");  
			
            String amountString = parser.getValue(e, "amount");
            // An empty or missing amount leaves the default of 0 instead of making parseInt throw.
            if ((amountString != null) && (!amountString.equals(""))) 
            	newReward.amount = Integer.parseInt(amountString);

			newReward.freqtype = parser.getValue(e, "freqtype");
			newReward.freq = parser.getValue(e, "freq");
			newReward.sharemessage = parser.getValue(e, "sharemessage");
		}
		
		if (newReward != null)
		{
			RewardList rewardsList = loadRewardsArray(context);
			if (rewardsList != null)
			{
				Reward foundObject = getRewardFromArrayByID(rewardsList, newReward.id);
				// On a case-insensitive id match, the stored record is returned instead, keeping
				// its numRedeemed and used channels; the list is still saved, unchanged.
				if (foundObject == null)
				{
					// if a reward doesn't exist that matches this id, add it
					rewardsList.rewards.add(newReward);
				}
				else
				{
					// a reward matches this id, so keep the existing record
					newReward = foundObject;
				}
			}
			else
			{
				rewardsList = new RewardList();
				// record doesn't exist, so add it and save it
				rewardsList.rewards.add(newReward);
			}
			saveRewardsArray(rewardsList, context);
		}
		
		return newReward;
	}

	public static void setRewardEarnedAmount(int amountToSet, Context contextOfAction)
	{
		SharedPreferences settings = contextOfAction.getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// commit writes synchronously; both getters below read this key with a default of 0.
		editor.putInt(REWARD_AMOUNT, amountToSet);
		editor.commit();
	}
	
	public static int getRewardEarnedAmount(Context contextOfAction) {
		SharedPreferences settings = contextOfAction.getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);
		int curRewardAmount = settings.getInt(REWARD_AMOUNT, 0);
		return curRewardAmount;
	}
	
	public static int getRewardAmountForChannel(String channelName, String idOfReward, Context context)
	{
		RewardList listOfRewards = loadRewardsArray(context);

		int amount = 0;
		
		for (int i = 0; i < listOfRewards.rewards.size(); i++)
		{
			Reward curReward = listOfRewards.rewards.get(i);
			if (curReward.id.equalsIgnoreCase(idOfReward))
			{
				// Channels are stored wrapped in dashes, so searching "-facebook--twitter-" for
				// "-twitter-" finds a match and leaves amount at 0; an unused channel yields the
				// reward's amount.
				String stringToSearchFor = "-" + channelName + "-";
				Boolean doesStringContain = curReward.trackingUsedChannels.contains(stringToSearchFor);
				if (!doesStringContain) {
					amount = curReward.amount;
				}
				
				// Only the first entry with this id counts; an unknown id also gives 0.
				break;
			}
		}
		
		return amount;
	}
	
	public static void markChannelAsUsed(String channelName, String idOfReward, Context context)
	{
		RewardList listOfRewards = loadRewardsArray(context);
		
		for (int i = 0; i < listOfRewards.rewards.size(); i++)
		{
			Reward curReward = listOfRewards.rewards.get(i);
			if (curReward.id.equalsIgnoreCase(idOfReward))
			{
				// Appends another dash-wrapped name to every entry with this id, so "-twitter-"
				// plus facebook becomes "-twitter--facebook-"; repeating a channel appends it
				// again.
				curReward.trackingUsedChannels = curReward.trackingUsedChannels + "-" + channelName + "-";
				//write changes
				listOfRewards.rewards.set(i, curReward);
			}
		}
		
		saveRewardsArray(listOfRewards, context);
	}
	
	public static void updateRewardArray(Reward objectToUpdate, Context context) {
		RewardList listOfRewards = loadRewardsArray(context);
		
		for (int i = 0; i < listOfRewards.rewards.size(); i++)
		{
			Reward curReward = listOfRewards.rewards.get(i);
			// Replaces every entry whose id matches case-insensitively; if none match, the list is
			// saved unchanged and the object is not added.
			if (curReward.id.equalsIgnoreCase(objectToUpdate.id))
			{
				//write changes
				listOfRewards.rewards.set(i, objectToUpdate);
			}
		}
		
		saveRewardsArray(listOfRewards, context);
	}
	
	public static void rewardActionPerformed(String idOfRewardOfActionPerformed, Context contextOfAction) {
		SharedPreferences settings = contextOfAction.getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);

		RewardList listOfRewards = loadRewardsArray(contextOfAction);
		
		// Read before the update and written back at the end, even when nothing is credited.
		int curRewardAmount = getRewardEarnedAmount(contextOfAction);

		// now reward the person with the amount
		if (listOfRewards != null)
		{
			Reward foundReward = getRewardFromArrayByID(listOfRewards, idOfRewardOfActionPerformed);
	
			if (foundReward != null)
			{
				// if they haven't redeemed this reward too many times already, allow them to redeem it once more
				if (foundReward.numRedeemed < Integer.valueOf(foundReward.freq)) 
				{
					curRewardAmount += foundReward.amount; 
					// The same amount is also added to the locally rewarded points that
					// getKnownCurrentRewardPointsEarned sums.
					setRewardPointsRewardedLocally(contextOfAction, getRewardPointsRewardedLocally(contextOfAction) + foundReward.amount);
					// This reloads and rewrites the file, so the new count is stored even though
					// foundReward itself is not the object that changes.
					increaseRewardNumRedeemed(idOfRewardOfActionPerformed, contextOfAction);
				}
			}
		}
		
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(REWARD_AMOUNT, curRewardAmount);
		editor.commit();
	}
	
	public static void increaseRewardNumRedeemed(String idOfRewardOfActionPerformed, Context context)
	{
		RewardList listOfRewards = loadRewardsArray(context);
		
		for (int i = 0; i < listOfRewards.rewards.size(); i++)
		{
			Reward curReward = listOfRewards.rewards.get(i);
			if (curReward.id.equalsIgnoreCase(idOfRewardOfActionPerformed))
			{
				curReward.numRedeemed++;
				//write changes
				listOfRewards.rewards.set(i, curReward);
			}
		}
		
		saveRewardsArray(listOfRewards, context);
	}
	
	public static Reward getRewardFromArrayByID(RewardList rewardsList, String idOfReward)
	{
		Reward reward = null;
		
		for (int i = 0; i < rewardsList.rewards.size(); i++)
		{
			reward = rewardsList.rewards.get(i);
			// Null entries are skipped; the first case-insensitive id match wins, and no match
			// returns null.
			if (reward != null)
			{
				// we found the record
				if (reward.id.equalsIgnoreCase(idOfReward))
				{
					return reward;
				}
			}
		}
		
		return null;
	}
	
	public static String getRewardStatusMessage(int amountOfReward, Context context)
	{		
		String result = "";
		
		int amountEarned = getKnownCurrentRewardPointsEarned(context);

		if (amountEarned >= amountOfReward)
		{
			result = "Available for redemption";
		}
		else
		{
			// Integer division truncates: 150 earned of 400 gives 15000 / 400 = 37, shown as
			// "Locked: 37% complete".
			int percent = (amountEarned * 100) / amountOfReward;
			result = "Locked: " + percent + "% complete";			
		}
		
		return result;
	}
	
	public static int getKnownCurrentRewardPointsEarned(Context cntxt)
	{
		SharedPreferences settings = cntxt.getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);
		
		int last_num_points_from_server = settings.getInt("APP_SETTINGS_LAST_NUM_POINTS_FROM_SERVER", 0);
		int num_manual_points = settings.getInt("APP_SETTINGS_NUM_MANUAL_POINTS", 0);
		
		// For example, 500 points from the server plus 40 granted locally gives 540.
		int curNumPoints = last_num_points_from_server + num_manual_points;
		
		return curNumPoints;
	}
	
	public static void setRewardPointsAmountFromServer(Context cntxt, int rewardPoints)
	{
		SharedPreferences settings = cntxt.getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Overwrites the stored server figure rather than adding to the earlier value.
		editor.putInt("APP_SETTINGS_LAST_NUM_POINTS_FROM_SERVER", rewardPoints);
		editor.commit();
	}
	
	public static int getRewardPointsRewardedLocally(Context cntxt)
	{
		SharedPreferences settings = cntxt.getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);
		
		int num_manual_points = settings.getInt("APP_SETTINGS_NUM_MANUAL_POINTS", 0);
		
		return num_manual_points;
	}
	
	public static void setRewardPointsRewardedLocally(Context cntxt, int rewardPoints)
	{
		SharedPreferences settings = cntxt.getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("APP_SETTINGS_NUM_MANUAL_POINTS", rewardPoints);
		editor.commit();
	}
	
	public static boolean getIsRewardPointsEnabledForThisApp(Context context)
	{
		SharedPreferences settings = context.getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);
		
		// Defaults to false when the setting was never written.
		boolean useRewardPoints = settings.getBoolean("APP_SETTINGS_USE_REWARD_POINTS_SYSTEM", false);
		
		return useRewardPoints;
	}
}
