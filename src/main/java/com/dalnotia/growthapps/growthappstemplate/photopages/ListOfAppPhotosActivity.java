/*
 * Shows the photo list layout and nothing else; this activity keeps no state or logic of its own.
 */
package com.dalnotia.growthapps.growthappstemplate.photopages;

import android.app.Activity;
import android.os.Bundle;

import com.dalnotia.growthapps.growthappstemplate.R;

public class ListOfAppPhotosActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_of_app_photos);
	}

}
