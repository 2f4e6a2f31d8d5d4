package com.dalnotia.growthapps.growthappstemplate.masterpages;

import android.os.Bundle;
import android.widget.TextView;

import com.dalnotia.growthapps.growthappstemplate.R;

/**
 * Base for action-center pages. Subclasses call super.onCreate, then set their own layout and
 * title.
 */
public class GraMasterPageActionCenterActivity extends GraMasterPageActivity {

 @Override
 protected void onCreate(Bundle savedInstanceState) {
     
     super.onCreate(savedInstanceState);
     
     setContentView(R.layout.activity_gra_master_page);
  
     // this should be overridden in level 3 base classes, this should not be used
     TextView txt = (TextView) findViewById(R.id.txtMasterPageTitle);
     // Placeholder title. Subclasses replace it through setMasterTitle.
     txt.setText("GraMasterPageActionCenterActivity");
 
 }
 

 
}
