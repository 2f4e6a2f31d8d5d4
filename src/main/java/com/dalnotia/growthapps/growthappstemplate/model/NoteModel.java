/*
 * Models one note as a notebook item with a title, a list of text bodies, a notebook ID and
 * duplicate and active markers. Callers mostly treat the body list as holding one entry:
 * setAssumedSingleBodyText replaces the whole list, and getSimplifiedTextBody reads only the first
 * entry.
 */
package com.dalnotia.growthapps.growthappstemplate.model;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import com.dalnotia.growthapps.growthappstemplate.dbitems.NotebookItem;

import java.util.ArrayList;
import java.util.Date;

//A class detailing a note.
public class NoteModel extends NotebookItem {

    private int ID = 0;
    private String Title = "";
    private ArrayList<NoteBodyModel> NoteBodies = new ArrayList<NoteBodyModel>();
    /**
     * -1 is the starting value; nothing here sets it otherwise.
     */
    private int DuplicateID = -1;
    /**
     * The note starts at 1, unlike ImageModel, whose Active starts at 0.
     */
    private int Active = 1;

    private int NotebookID = 0;

    public NoteModel(){
        // curType and noteItemTitle are inherited from NotebookItem. noteItemTitle is separate
        // from the Title field, so setTitle leaves it as "Note Title".
        curType = NoteTypeEnumID;
        noteItemTitle = "Note Title";
    }

    /**
     * Any earlier bodies are dropped, and the single new body is stamped with the current time.
     */
    public void setAssumedSingleBodyText(String textToSetSingleBodyTo){ //asummed that there is only one body in a note that contains all the text.
        NoteBodyModel nbm = new NoteBodyModel();
        nbm.setBody(textToSetSingleBodyTo);
        nbm.setCreationDate(new Date());
        NoteBodies.clear();
        NoteBodies.add(nbm);
    }
    public String getSimplifiedTextBody(){ //get the text of the first body, or "" if there is none.
        String body = "";
        if (NoteBodies.size() > 0){
            NoteBodyModel nbm = NoteBodies.get(0);
            body = nbm.getBody();
        }
        return body;
    }

    public int getNotebookID() {
        return NotebookID;
    }

    public void setNotebookID(int notebookID) {
        NotebookID = notebookID;
    }

    @Override
    public ImageView getThumbnailImage(int imageHeight, int imageWidth, Context newContext){
        return new ImageView(newContext);
    }
    @Override
    public int getThumbnailBackgroundColor(){
        // The string is in #AARRGGBB form, so the leading C8 gives an alpha of 200 out of 255.
        return Color.parseColor("#C8426C80");
    }

    public int getID() {
        return ID;
    }

    public void setID(int iD) {
        ID = iD;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public ArrayList<NoteBodyModel> getNoteBodies() {
        return NoteBodies;
    }

    /**
     * The given list is stored by reference, so later changes through either reference show up in
     * both.
     */
    public void setNoteBodies(ArrayList<NoteBodyModel> noteBodies) {
        NoteBodies = noteBodies;
    }

    public int getDuplicateID() {
        return DuplicateID;
    }

    public void setDuplicateID(int duplicateID) {
        DuplicateID = duplicateID;
    }

    public int getActive() {
        return Active;
    }

    public void setActive(int active) {
        Active = active;
    }
}
