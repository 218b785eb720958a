/*
 * Supplies the product selection pager, whose only page is AllProductsFragment at position 0; the
 * tab count comes from the constructor.
 */
package org.valtebex.sas.fragment_setup;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class PageAdapterSelectProduct extends FragmentStatePagerAdapter {
    int mNumOfTabs;

    public PageAdapterSelectProduct (FragmentManager fm, int mNumOfTabs) {
        super (fm);
        this.mNumOfTabs = mNumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 returns null, so a tab count of one matches the pages.
        switch (position) {
            case 0:
                return new AllProductsFragment ( );
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
