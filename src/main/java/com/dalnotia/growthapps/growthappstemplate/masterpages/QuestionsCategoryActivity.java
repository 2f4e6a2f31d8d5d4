/*
 * Lists question categories parsed from the XML cached in shared preferences under
 * "questions_file", using "question_category" groups that hold "question" items. Tapping a
 * category opens QuestionsListActivity with the whole category list.
 */
package com.dalnotia.growthapps.growthappstemplate.masterpages;

import android.content.Intent;
import android.os.Bundle;

import com.dalnotia.growthapps.growthappstemplate.R;
import com.dalnotia.growthapps.growthappstemplate.listpages.QuestionsListActivity;
import com.dalnotia.growthapps.growthappstemplate.utils.InfoObject;

import java.util.ArrayList;

public class QuestionsCategoryActivity extends GraMasterPageCategoryActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gra_master_page);

        ArrayList<InfoObject> infoObjects = getCategoryObjectsFromXmlSharedPrefFile("questions_file", "questions", "question_category", "question", "icon_questionanswer");
        LoadList(infoObjects);
        setMasterTitle("Question Categories");
    }



    @Override
    protected void itemInMasterListClicked(int position) {
        super.itemInMasterListClicked(position);
        InfoObject clickedObject = (InfoObject)adapter.getItem(position);

        // The full list is passed as "ARRAYLIST" along with the tapped "POSITION" and "TITLE", so
        // the next screen resolves the category by index rather than by a copy of one object.
        ArrayList<InfoObject> objects = adapter.getData();
        Intent intent = new Intent(this, QuestionsListActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("ARRAYLIST", objects);
        intent.putExtra("BUNDLE",b);
        intent.putExtra("POSITION", position);
        intent.putExtra("TITLE", clickedObject.titleText);

        startActivity(intent);
    }

}
