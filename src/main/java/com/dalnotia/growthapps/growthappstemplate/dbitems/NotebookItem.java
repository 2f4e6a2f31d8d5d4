package com.dalnotia.growthapps.growthappstemplate.dbitems;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

public class NotebookItem {


    /**
     * Values for curType. curType starts at 0, the sketch type.
     */
    public static final int SketchTypeEnumID = 0;
    public static final int NoteTypeEnumID = 1;
    public static final int ImageTypeEnumID = 2;


    public int curType = 0;
    public String noteItemTitle = "Note Title";


    //This method should get the thumbnail background map.
    public ImageView getThumbnailImage(int imageHeight, int imageWidth, Context newContext){

        return new ImageView(newContext);
    }

    public int getThumbnailBackgroundColor(){

        // A six-digit code gives a packed ARGB int with full alpha.
        return Color.parseColor("#00ff00"); //default is green background
    }

    public int getTextColor(){

        return Color.parseColor("#D3D3D3"); //default is light gray text
    }
}
