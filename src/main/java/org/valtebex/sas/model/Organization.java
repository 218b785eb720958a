/*
 * Holds an organization's name, type, website text, website URL and an Android Bitmap image.
 * website and websiteUrl are separate fields, so the shown text and the link target can differ;
 * the image reference is stored exactly as passed in.
 */
package org.valtebex.sas.model;

import android.graphics.Bitmap;

public class Organization
{
	String name;
	String type;
	String website;
	String websiteUrl;
	Bitmap image;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getWebsiteUrl() {
		return websiteUrl;
	}

	public void setWebsiteUrl(String websiteUrl) {
		this.websiteUrl = websiteUrl;
	}

	public Bitmap getImage() {
		return image;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}
}
