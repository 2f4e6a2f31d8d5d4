/*
 * Holds one text body of a note: the owner's ID, the body text, and a creation date that defaults
 * to the moment the object is built.
 */
package com.dalnotia.growthapps.growthappstemplate.model;

import java.util.Date;

public class NoteBodyModel {

    private int OwnerID = 0;
    private String Body = "";
    private Date CreationDate = new Date();

    public int getOwnerID() {
        return OwnerID;
    }

    public void setOwnerID(int ownerID) {
        this.OwnerID = ownerID;
    }

    public String getBody() {
        return Body;
    }

    public void setBody(String body) {
        this.Body = body;
    }

    public Date getCreationDate() {
        return CreationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.CreationDate = creationDate;
    }

}
