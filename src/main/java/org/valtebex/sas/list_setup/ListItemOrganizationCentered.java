/*
 * Read-only pair of a text and a Bitmap. With no setters or constructor, both stay null unless
 * code in this package assigns the fields.
 */
package org.valtebex.sas.list_setup;

import android.graphics.Bitmap;

public class ListItemOrganizationCentered {
    String firstText;
    Bitmap image;

    public String getFirstText() {
        return firstText;
    }

    public Bitmap getImage() {
        return image;
    }
}
