/*
 * Fills the organization list in AppDelegate with nine fixed entries. Each entry is built from
 * string resources for its name, website label and website URL, plus an image decoded from a
 * bundled resource and a one-letter type code. Nothing is fetched from a network and no task is
 * started, so get does all its work, including nine bitmap decodes, on the calling thread.
 */
package org.valtebex.sas.get;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.util.ArrayList;

import org.valtebex.sas.R;
import org.valtebex.sas.model.Organization;
import org.valtebex.sas.util.AppDelegate;

/**
 * The constructor only looks up the shared AppDelegate; all the work happens in get.
 */
public class GetOrganizations {

    Context mContext;

    AppDelegate appDelegate;

    public GetOrganizations() {
        appDelegate = AppDelegate.getInstance();
    }

    /**
     * Replaces the list before adding, so calling get again gives the same nine entries, not
     * eighteen.
     */
    public void get(Context context) {
        this.mContext = context;

        appDelegate.setOrganizations(new ArrayList<Organization>());

        // Every entry follows this same four-setter pattern and differs only in resource ids and
        // type code. Adding an entry takes a block like this plus an add call at the end.
        Organization organization = new Organization();
        organization.setName(mContext.getString(R.string.NIFA));
        organization.setWebsite(mContext.getString(R.string.NIFA_website));
        organization.setWebsiteUrl(mContext.getString(R.string.NIFA_website_url));
        // BitmapFactory.decodeResource returns null when a resource cannot be decoded, so an
        // entry's image can be null.
        organization.setImage(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.nifa_logo));
        organization.setType("R");

        Organization organization2 = new Organization();
        organization2.setName(mContext.getString(R.string.FSGA));
        organization2.setWebsite(mContext.getString(R.string.FSGA_website));
        organization2.setWebsiteUrl(mContext.getString(R.string.FSGA_website_url));
        organization2.setImage(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.fsga_logo));
        organization2.setType("R");

        Organization organization3 = new Organization();
        organization3.setName(mContext.getString(R.string.UFIFAS));
        organization3.setWebsite(mContext.getString(R.string.IFAS_website));
        organization3.setWebsiteUrl(mContext.getString(R.string.IFAS_website_url));
        organization3.setImage(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.uf_logo));
        organization3.setType("R");

        Organization organization4 = new Organization();
        organization4.setName(mContext.getString(R.string.ValteBex));
        organization4.setWebsite(mContext.getString(R.string.Valtebex_website));
        organization4.setWebsiteUrl(mContext.getString(R.string.ValteBex_website_url));
        organization4.setImage(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.valtebex_logo));
        organization4.setType("R");

        Organization organization5 = new Organization();
        organization5.setName(mContext.getString(R.string.FAWN));
        organization5.setWebsite(mContext.getString(R.string.FAWN_website));
        organization5.setWebsiteUrl(mContext.getString(R.string.FAWN_website_url));
        organization5.setImage(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.fawn_logo));
        organization5.setType("W");

        Organization organization6 = new Organization();
        organization6.setName(mContext.getString(R.string.NWS));
        organization6.setWebsite(mContext.getString(R.string.NWS_website));
        organization6.setWebsiteUrl(mContext.getString(R.string.NWS_website_url));
        organization6.setImage(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.nws_logo));
        organization6.setType("W");

        Organization organization7 = new Organization();
        organization7.setName(mContext.getString(R.string.darksky));
        organization7.setWebsite(mContext.getString(R.string.darksky_website));
        organization7.setWebsiteUrl(mContext.getString(R.string.darksky_website_url));
        organization7.setImage(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.darksky_logo));
        organization7.setType("W");

        // ValteBex is listed twice on purpose, with the same name and logo but a different
        // type, so it appears in both groups.
        Organization organization8 = new Organization();
        organization8.setName(mContext.getString(R.string.ValteBex));
        organization8.setWebsite(mContext.getString(R.string.Valtebex_website));
        organization8.setWebsiteUrl(mContext.getString(R.string.ValteBex_website_url));
        organization8.setImage(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.valtebex_logo));
        organization8.setType("D");

        Organization organization9 = new Organization();
        organization9.setName(mContext.getString(R.string.Austn));
        organization9.setWebsite(mContext.getString(R.string.Austn_website));
        organization9.setWebsiteUrl(mContext.getString(R.string.Austn_website_url));
        organization9.setImage(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_austn_logo));
        organization9.setType("D");

        // Add order sets list order, which keeps entries with the same type code together: R at
        // positions 0 to 3, W at 4 to 6, and D at 7 and 8.
        appDelegate.getOrganizations().add(organization);
        appDelegate.getOrganizations().add(organization2);
        appDelegate.getOrganizations().add(organization3);
        appDelegate.getOrganizations().add(organization4);
        appDelegate.getOrganizations().add(organization5);
        appDelegate.getOrganizations().add(organization6);
        appDelegate.getOrganizations().add(organization7);
        appDelegate.getOrganizations().add(organization8);
        appDelegate.getOrganizations().add(organization9);
    }
}
