/*
 * Serializable bundle of one user's profile strings, reward points, punch-card progress and track
 * list. Every string field starts empty, and the track list starts as an empty ArrayList rather
 * than null.
 */
package com.dalnotia.growthapps.growthappstemplate.utils;

import java.io.Serializable;
import java.util.ArrayList;

public class UserInfoObject implements Serializable {


	///// USER INFO /////
	public String username = "";
	public String phone ="";
	public String email = "";
	public String image = "";
	public String firstName = "";
	public String lastName = "";
	public String birthday = "";
	public String anniversary = "";
	public int id;
	
	
	///// POINTS/AMBASSADOR INFO /////
	public int rewardsCurNumPoints;
	
	///// PUNCH CARD INFO /////
	public String punchCardName = "";
	public int punchCardNumRequiredPunches;
	public int punchCardCurNumPunches;
	
	public String punchCardMessage = "";
	public int punchCardID;


	///// TRACKS INFO /////
	public  ArrayList<TrackObject> tracks = new ArrayList<TrackObject>();
	
	public InfoObject curInfoObject;
	
	
}
