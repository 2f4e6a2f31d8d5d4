/*
 * Base for category pages that read a grouped XML file from the app's assets.
 * loadActionCenterObjectsFromXml turns each set element into a CategoryObject through
 * getCategoryObject. That method copies the set's own text fields and collects its item elements
 * as InfoObjects built by the shared getBaseObject. The class also inflates the page's options
 * menu.
 */
package com.dalnotia.growthapps.growthappstemplate.masterpages;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.dalnotia.growthapps.growthappstemplate.R;
import com.dalnotia.growthapps.growthappstemplate.utils.CategoryObject;
import com.dalnotia.growthapps.growthappstemplate.utils.InfoObject;
import com.dalnotia.growthapps.growthappstemplate.utils.XMLParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GraMasterPageCategoryActivity extends GraMasterPageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		

		// Inflates the same layout again, replacing the superclass's views, so the placeholder
		// title below is written to the new view.
		setContentView(R.layout.activity_gra_master_page);

		// this should be overridden in level 3 base classes, this should not be
		// used
		TextView txt = (TextView) findViewById(R.id.txtMasterPageTitle);
		txt.setText("GraMasterPageCategoryActivity");

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.gra_master_page, menu);
		// Returning true shows the inflated menu.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The settings item is consumed here with no further action.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Reads the asset named fileName as text, then returns one CategoryObject per setName element
	 * in document order. objectName names the item elements inside each set.
	 */
	public ArrayList<CategoryObject> loadActionCenterObjectsFromXml(String fileName, String setName, String objectName, String imageDefaultText) {
		// creating local array
		ArrayList<CategoryObject> results = new ArrayList<CategoryObject>();
		XMLParser parser = new XMLParser();

		// get the xml as string
		StringBuilder sb = new StringBuilder();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(getAssets().open(fileName)));
			String line = "";
			while ((line = in.readLine()) != null) {
				// readLine drops the line break, so it is put back: "a\nb" stays "a\nb".
				sb.append(line);
				sb.append("\n");
			}
			in.close();
		} catch (IOException e) {
			// A read failure is only printed. Parsing then continues with whatever text was read,
			// possibly none.
			e.printStackTrace();
		}
		String xml = sb.toString();

		// parse document
		Document doc = parser.getDomElement(xml);

		doc.getParentNode();
		// getElementsByTagName searches all descendants, so nested set elements are picked up too.
		NodeList nl = doc.getElementsByTagName(setName);

		// populate array with info categories
		for (int i = 0; i < nl.getLength(); i++) {
			Element e = (Element) nl.item(i);
			CategoryObject newObject = getCategoryObject(imageDefaultText, parser, e, objectName);

			results.add(newObject);
		}
		return results;
	}

	/**
	 * parentImageText is set empty here, and items are found at any depth under the set element.
	 * getBaseObject is called through the class name, so it is a static method.
	 */
	private CategoryObject getCategoryObject(String imageDefaultText, XMLParser parser, Element categoryElement, String objectName) {
		CategoryObject newObject = new CategoryObject();
		newObject.titleText = parser.getValue(categoryElement, "title");
		newObject.subtitleText = parser.getValue(categoryElement, "subtitle");
		newObject.typeText = parser.getValue(categoryElement, "type");
		newObject.actionText = parser.getValue(categoryElement, "action");
		newObject.imageText = parser.getValue(categoryElement, "image");
		newObject.imageDefaultText = imageDefaultText;
		newObject.descriptionText = parser.getValue(categoryElement, "description");
		newObject.parentImageText = "";

		// parse individual items in set
		NodeList nl = categoryElement.getElementsByTagName(objectName);
		for (int i = 0; i < nl.getLength(); i++) {
			Element e = (Element) nl.item(i);
			InfoObject newInfoObject = (InfoObject) GraMasterPageActionCenterActivity.getBaseObject(imageDefaultText, parser, e);
			newObject.listOfInfoObject.add(newInfoObject);
		}
		return newObject;
	}

}
