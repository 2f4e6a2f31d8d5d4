/*
 * Plain holder for one punch card parsed from stored XML; its int flags and counts default to
 * zero.
 */
package com.dalnotia.growthapps.growthappstemplate.utils;

import java.util.Date;

public class PunchCardObject {
		public int punch_card_id = 0;
		public int num_required_punches = 0;
		public String name = "";
		public String message = "";
		public int is_enabled = 0;
		public int cur_num_punches = 0;
		
		public Date startDate;
		public Date endDate;
		public Date expiration_date;
}
