/*
 * Shows an event detail page built on GraDetailActivity. onCreate reads the InfoObject and
 * EventInfoObject from the intent's "BUNDLE" extra and calls LoadDetailPage with an "Add Event To
 * Calendar" action. It then fills the panel above the share buttons with a title and value row for
 * each non-empty event field. Pressing the action button parses the event's start date and time
 * and hands them, with the location and title, to a calendar editor through an ACTION_EDIT intent.
 */
package com.dalnotia.growthapps.growthappstemplate.detailpages;

import android.content.Intent;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnotia.growthapps.growthappstemplate.R;
import com.dalnotia.growthapps.growthappstemplate.utils.EventInfoObject;
import com.dalnotia.growthapps.growthappstemplate.utils.InfoObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class EventsDetailActivity extends GraDetailActivity {

    EventInfoObject curEventobject;


    @Override
    protected  void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gra_detail_page);

        Bundle extras = getIntent().getBundleExtra("BUNDLE");
        InfoObject object = (InfoObject)extras.getSerializable("INFOOBJECT");

        curEventobject = (EventInfoObject)extras.getSerializable("EVENTINFOOBJECT");


        // True with a label offers the action button, which leads to actionButtonClickedByUser
        // below.
        LoadDetailPage(object, false, true, "Add Event To Calendar");

        LoadBeforeShareButtonsPanel();

    }


    private void LoadBeforeShareButtonsPanel(){

        //Now load the LinearLayout, set dynamic properties and add dynamic elements to it.
        FrameLayout pnlBeforeShareButtons = (FrameLayout)findViewById(R.id.detail_before_share_button_panel);


        // Rows stack vertically in the order the checks below run: start date, start time,
        // duration, address, then location.
        LinearLayout LL = new LinearLayout(this);
        LL.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams LLParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        LLParams.setMargins(5,10,5,10);

        LL.setWeightSum(6);
        LL.setLayoutParams(LLParams);

        // One margin object is shared by every value TextView and leaves 10 pixels below each
        // value. Titles get no margin.
        ViewGroup.MarginLayoutParams txtParam = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        txtParam.setMargins(0,0,0,10);

        TextView title;
        TextView text;

        // A field adds its title and value only when it is non-empty. startDate, startTime and
        // duration call equals on the field itself, so they must be non-null.
        if(!curEventobject.startDate.equals(""))
        {
            title = new TextView(this);
            title.setText("Start Date");
            title.setTextSize(16);
            title.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            LL.addView(title);

            text = new TextView(this);
            text.setText(curEventobject.startDate);
            text.setLayoutParams(txtParam);
            LL.addView(text);
        }


        if(!curEventobject.startTime.equals(""))
        {
            title = new TextView(this);
            title.setText("Start Time");
            title.setTextSize(16);
            title.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            LL.addView(title);

            text = new TextView(this);
            text.setText(curEventobject.startTime);
            text.setLayoutParams(txtParam);
            LL.addView(text);
        }

        if(!curEventobject.duration.equals(""))
        {
            TextView txtDescriptionTitle = new TextView(this);
            txtDescriptionTitle.setText("Duration");

            txtDescriptionTitle.setTextSize(16);
            txtDescriptionTitle.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            LL.addView(txtDescriptionTitle);

            TextView txtDuration = new TextView(this);
            txtDuration.setText(curEventobject.duration);
            txtDuration.setLayoutParams(txtParam);
            LL.addView(txtDuration);

        }


        // The address and location name are compared the other way round, so a null value here
        // does not throw.
        if(!"".equals(curEventobject.locationAddress))
        {
            title = new TextView(this);
            title.setText("Address");
            title.setTextSize(16);
            title.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            LL.addView(title);

            text = new TextView(this);
            text.setText(curEventobject.locationAddress);
            text.setLayoutParams(txtParam);
            LL.addView(text);
        }

        if(!"".equals(curEventobject.locationName))
        {
            title = new TextView(this);
            title.setText("Location");
            title.setTextSize(16);
            title.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            LL.addView(title);

            text = new TextView(this);
            text.setText(curEventobject.locationName);
            text.setLayoutParams(txtParam);
            LL.addView(text);
        }



        //need to specify these because FrameLayout is the parent.
        pnlBeforeShareButtons.addView(LL, LLParams);


    }


    @Override
    protected void actionButtonClickedByUser()
    {
        super.actionButtonClickedByUser();
        Calendar cal = Calendar.getInstance();
        // falls back to the current time if the event date can't be parsed
        Date convertedDate = new Date();
        // Start date and time are joined with a space, so they must match year-month-day and
        // hours:minutes:seconds. A start time of 14:30, with no seconds, fails to parse.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
        try {
            convertedDate = dateFormat.parse(curEventobject.startDate+ " " + curEventobject.startTime);
        } catch (Exception ex){
            ex.printStackTrace();
        }
        cal.setTime(convertedDate);
        Intent intent = new Intent(Intent.ACTION_EDIT);

        // The event item MIME type directs the intent to a calendar event editor, which is
        // prefilled from the extras below.
        intent.setType("vnd.android.cursor.item/event");

        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, cal.getTimeInMillis());

        intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false);

        // The address fills the event location, and the location name goes into the description.
        intent.putExtra(CalendarContract.Events.EVENT_LOCATION, curEventobject.locationAddress);

        intent.putExtra(CalendarContract.Events.DESCRIPTION, curEventobject.locationName);

        // The event title comes from the wrapped InfoObject, not from the event fields.
        intent.putExtra(CalendarContract.Events.TITLE, curEventobject.curInfoObject.titleText);

        startActivity(intent);


    }


}
