/*
 * Holds a notebook with its sketches, notes and images; the lists start empty and the notebook
 * starts null.
 */
package com.dalnotia.growthapps.growthappstemplate.model;

import java.util.ArrayList;

public class CacheableNotebook {

    public NotebookModel notebook = null;
    public ArrayList<SketchModel> sketches = new ArrayList<SketchModel>();
    public ArrayList<NoteModel> notes = new ArrayList<NoteModel>();
    public ArrayList<ImageModel> images = new ArrayList<ImageModel>();
}
