/*
 * Holds a notebook's ID, name and color, plus stored counts of its images, sketches, notes and
 * collaborators. Nothing here recomputes the counts from content, so they stay as their setters
 * last left them. Every value starts at zero or empty.
 */
package com.dalnotia.growthapps.growthappstemplate.model;

public class NotebookModel {

    private int NotebookID = 0;
    private String notebookName = "";
    private int numImages = 0;
    private int numSketches = 0;
    private int numNotes = 0;
    private int numCollaborators = 0;
    /**
     * The color is kept as a plain int and starts at 0; nothing here checks its range or format.
     */
    private int color = 0;

    public void setNotebookID(int notebookID) {
        NotebookID = notebookID;
    }
    public String getNotebookName() {
        return notebookName;
    }
    public void setNotebookName(String notebookName) {
        this.notebookName = notebookName;
    }
    public int getNumImages() {
        return numImages;
    }
    public void setNumImages(int numImages) {
        this.numImages = numImages;
    }
    public int getNumSketches() {
        return numSketches;
    }
    public void setNumSketches(int numSketches) {
        this.numSketches = numSketches;
    }
    public int getNumNotes() {
        return numNotes;
    }
    public void setNumNotes(int numNotes) {
        this.numNotes = numNotes;
    }
    public int getNumCollaborators() {
        return numCollaborators;
    }
    public void setNumCollaborators(int numCollaborators) {
        this.numCollaborators = numCollaborators;
    }
    public int getNotebookID() {
        return NotebookID;
    }
    public int getColor() {
        return color;
    }
    public void setColor(int newColor) {
        color = newColor;
    }
}
