/*
 * Base activity for the list pages: it inflates the shared list layout, sets the root background
 * in onStart, and turns a list of BaseObject into InfoObject tiles shown through an
 * InfoObjectTiledAdapter. Subclasses call LoadListPage to fill the ListView and then
 * setMasterTitle. This base class installs the click listener, which forwards each tapped position
 * to itemInMasterListClicked for subclasses to override. The adapter field is only assigned by
 * LoadListPage, so markRewardActionAsDone and the subclass click handlers rely on LoadListPage
 * having run first.
 */
package com.dalnotia.growthapps.growthappstemplate.listpages;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnotia.growthapps.growthappstemplate.App;
import com.dalnotia.growthapps.growthappstemplate.GraBaseActivity;
import com.dalnotia.growthapps.growthappstemplate.R;
import com.dalnotia.growthapps.growthappstemplate.utils.BaseObject;
import com.dalnotia.growthapps.growthappstemplate.utils.InfoObject;
import com.dalnotia.growthapps.growthappstemplate.utils.InfoObjectTiledAdapter;
import com.dalnotia.growthapps.growthappstemplate.utils.Reward;
import com.dalnotia.growthapps.growthappstemplate.utils.RewardUtil;

import java.util.ArrayList;

public class GraListPageActivity extends GraBaseActivity
{
    /**
     * Passed unchanged to every adapter this class creates; nothing here reassigns it, so it stays
     * empty unless a subclass sets it before LoadListPage.
     */
    String imgIconOpt = "";
    public static String IMAGE_SUFFIX;

    InfoObjectTiledAdapter adapter;
    ListView list;
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gra_list_page);
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        RelativeLayout background = (RelativeLayout) findViewById(R.id.listPageRootLayout);

        // In the app simulator with a configured background, that drawable and a simulated action
        // bar image replace the default. Doing this in onStart reapplies the background each time
        // the activity becomes visible.
        if(App.isAppSimulator(this) && com.dalnotia.growthapps.growthappstemplate.utils.AppSimulatorUtils.IsBackgroundSet(this))
        {
            Drawable backgroundDrawable = com.dalnotia.growthapps.growthappstemplate.utils.AppSimulatorUtils.GetBackgroundDrawable(this);

            background.setBackground(backgroundDrawable);

            com.dalnotia.growthapps.growthappstemplate.utils.AppSimulatorUtils.SetActionBarSimImageForActivity(this, getActionBar());
        }
        else
        {
            //Default growth apps background.
            background.setBackgroundResource(R.drawable.backrepeat_background);
        }
    }

    public void setMasterTitle(String title)
    {
        TextView txt =  (TextView)findViewById(R.id.txtListPageTitle) ;
        txt.setText(title);
    }

    public void setInstructionTitle(String instructions)
    {
        TextView txt =  (TextView)findViewById(R.id.txtListPageInstructions) ;
        txt.setText(instructions);
    }

    protected void markRewardActionAsDone(Reward rewardToMarkAsDone)
    {
        // A null reward is ignored; the channel and action are recorded before updateRewardAmounts
        // runs, and the adapter is refreshed last so the tiles redraw with the new amounts.
        if (rewardToMarkAsDone != null)
        {
            //Record the main action of the reward as used and refresh the displayed amounts.
            RewardUtil.markChannelAsUsed("mainaction", rewardToMarkAsDone.id, this);
            RewardUtil.rewardActionPerformed(rewardToMarkAsDone.id, this);
            updateRewardAmounts();
            adapter.notifyDataSetChanged();
        }
    }

    protected void itemInMasterListClicked(int position)
    {
        //This method will contain the logic of what to do when an item in a list is clicked.
        //Subclasses of GraListPageActivity override it with their own logic.
        //However the listeners (OnItemClickListener) will be added from this base class.
    }

    public void LoadListPage( ArrayList<BaseObject> inf)
    {
        // Each BaseObject is wrapped in order, so a list position equals its index in inf; an
        // empty input gives an empty list, and each call replaces the adapter and listener.
        ArrayList<InfoObject> infoObjects = new ArrayList<InfoObject>();

        for(BaseObject item : inf)
        {
            InfoObject io = new InfoObject(item);
            infoObjects.add(io);
        }

        list = (ListView)findViewById(R.id.lstListPage);
        adapter = new InfoObjectTiledAdapter(this, infoObjects, imgIconOpt);
        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The position indexes the adapter's data, which subclasses use to pick the tapped
                // InfoObject.
                itemInMasterListClicked(position);
            }
        });
    }
}
