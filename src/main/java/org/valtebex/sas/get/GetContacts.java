/*
 * Fills the app-wide contact list with two fixed contacts whose text comes from string resources,
 * so the text is resolved through the context's resources.
 */
package org.valtebex.sas.get;

import android.content.Context;

import java.util.ArrayList;

import org.valtebex.sas.R;
import org.valtebex.sas.util.AppDelegate;

public class GetContacts {

    AppDelegate appDelegate = AppDelegate.getInstance();

    Context mContext;

    public void get(Context context) {

        mContext = context;

        // The list is replaced rather than appended to, so calling get again does not duplicate
        // the two entries.
        appDelegate.setContacts(new ArrayList<>());

        org.valtebex.sas.model.Contact contactClyde = new org.valtebex.sas.model.Contact();
        // Ids are fixed at 1 and 2, and both contacts use the same organization resource.
        contactClyde.setContactId(1);
        contactClyde.setName(mContext.getString(R.string.Clyde_Fraisse));
        contactClyde.setPosition(mContext.getString(R.string.Fraisse_Position));
        contactClyde.setOrganization(mContext.getString(R.string.UFL));
        contactClyde.setDepartment(mContext.getString(R.string.ABE));
        contactClyde.setEmail(mContext.getString(R.string.Fraisse_Email));

        org.valtebex.sas.model.Contact contactNatalia = new org.valtebex.sas.model.Contact();
        contactNatalia.setContactId(2);
        contactNatalia.setName(mContext.getString(R.string.Natalia_Peres));
        contactNatalia.setPosition(mContext.getString(R.string.Peres_Position));
        contactNatalia.setOrganization(mContext.getString(R.string.UFL));
        contactNatalia.setDepartment(mContext.getString(R.string.GCREC));
        contactNatalia.setEmail(mContext.getString(R.string.Peres_Email));

        // The contacts are added in id order, so contact 1 comes first in the list.
        appDelegate.getContacts().add(contactClyde);
        appDelegate.getContacts().add(contactNatalia);
    }
}
