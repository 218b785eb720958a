/*
 * Row model that holds two texts, a Bitmap, a website string and a tag, with a fixed R.integer
 * type ID. It is filled through setters and read through getters.
 */
package org.valtebex.sas.list_setup;

import android.graphics.Bitmap;

import org.valtebex.sas.R;

public class ListItemOrganization {
    String firstText;
    String secondText;
    /**
     * Kept by reference; the Bitmap is not copied here.
     */
    Bitmap image;
    String website;
    /**
     * Has a setter but no getter, so outside this package the value can be written but not read
     * back.
     */
    Integer tag;
    Integer type = R.integer.list_item_organization;

    public String getFirstText() {
        return firstText;
    }

    public void setFirstText(String firstText) {
        this.firstText = firstText;
    }

    public String getSecondText() {
        return secondText;
    }

    public void setSecondText(String secondText) {
        this.secondText = secondText;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setTag(Integer tag) {
        this.tag = tag;
    }

    public Integer getType() {
        return type;
    }
}
