/*
 * Holds a sketch's ID, name, thumbnail bytes and stroke data, as a notebook item. The stroke data
 * is a list of strokes, each a list of double arrays, beside separate lists of types, colors,
 * texts, offsets and coordinate types. Each setter stores the list it is given and each getter
 * returns the stored list itself, so edits through either reach the model.
 */
package com.dalnotia.growthapps.growthappstemplate.model;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import com.dalnotia.growthapps.growthappstemplate.dbitems.NotebookItem;

import java.util.ArrayList;

public class SketchModel extends NotebookItem {

    public ArrayList<Integer> getSketchColors() {
        return sketchColors;
    }

    public void setSketchColors(ArrayList<Integer> sketchColors) {
        this.sketchColors = sketchColors;
    }

    public ArrayList<String> getStrokeTexts() {
        return strokeTexts;
    }

    public void setStrokeTexts(ArrayList<String> strokeTexts) {
        this.strokeTexts = strokeTexts;
    }

    /**
     * These lists are package-private, so code in this package can reach them directly as well as
     * through the getters.
     */
    ArrayList<Integer> sketchTypes = new ArrayList<Integer>();
    ArrayList<Integer> sketchColors = new ArrayList<Integer>();
    ArrayList<String> strokeTexts = new ArrayList<String>();

    public ArrayList<Integer> getSketchTypes() {
        return sketchTypes;
    }

    public void setSketchTypes(ArrayList<Integer> sketchTypes) {
        this.sketchTypes = sketchTypes;
    }

    public ArrayList<double[]> getStrokeOffsets() {
        return strokeOffsets;
    }

    public void setStrokeOffsets(ArrayList<double[]> strokeOffsets) {
        this.strokeOffsets = strokeOffsets;
    }

    ArrayList<double[]> strokeOffsets = new ArrayList<double[]>();

    public int getSketchID() {
        return SketchID;
    }

    public void setSketchID(int sketchID) {
        SketchID = sketchID;
    }

    public String getNumStrokesString() {
        return numStrokesString;
    }

    public void setNumStrokesString(String numStrokesString) {
        this.numStrokesString = numStrokesString;
    }

    /**
     * The stroke count is kept as a String; nothing here parses it or checks it against the size
     * of strokes.
     */
    private String numStrokesString = "";

    private int SketchID = 0;

    public ArrayList<ArrayList<double[]>> getStrokes() {
        return strokes;
    }

    public void setStrokes(ArrayList<ArrayList<double[]>> strokes) {
        this.strokes = strokes;
    }

    /**
     * The outer list holds one entry per stroke, and each inner list holds that stroke's double
     * arrays.
     */
    ArrayList<ArrayList<double[]>> strokes = new ArrayList<ArrayList<double[]>>();

    @Override
    public ImageView getThumbnailImage(int imageHeight, int imageWidth, Context newContext){
        return new ImageView(newContext);
    }

    @Override
    public int getThumbnailBackgroundColor(){
        // As in NoteModel, the leading C8 of this #AARRGGBB string sets an alpha of 200 out of
        // 255.
        return Color.parseColor("#C8CA7964");
    }

    public String getSketchName() {
        return sketchName;
    }

    public void setSketchName(String sketchName) {
        this.sketchName = sketchName;
    }

    private String sketchName = "";

    public byte[] getThumbnailByteArray() {
        return thumbnailByteArray;
    }

    public void setThumbnailByteArray(byte[] thumbnailByteArray) {
        this.thumbnailByteArray = thumbnailByteArray;
    }

    /**
     * This starts as an empty array rather than null, so code reading its length works on a new
     * sketch.
     */
    private byte[] thumbnailByteArray = new byte[0];
    ArrayList<ArrayList<Integer>> coordTypesList = new ArrayList<ArrayList<Integer>>();

    public ArrayList<ArrayList<Integer>> getCoordTypesList() {
        return this.coordTypesList;
    }
    public void setCoordTypesList(ArrayList<ArrayList<Integer>> newCoordTypesList){
        this.coordTypesList = newCoordTypesList;
    }
}
