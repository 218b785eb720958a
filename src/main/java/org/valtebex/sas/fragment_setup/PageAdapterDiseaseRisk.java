/*
 * Supplies the disease risk pager: position 0 is anthracnose and position 1 is botrytis, with a
 * tab count fixed when the adapter is built.
 */
package org.valtebex.sas.fragment_setup;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class PageAdapterDiseaseRisk extends FragmentStatePagerAdapter {
    int mNumOfTabs;

    public PageAdapterDiseaseRisk (FragmentManager fm, int mNumOfTabs) {
        super (fm);
        this.mNumOfTabs = mNumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        // Only positions 0 and 1 map to a page; a tab count above two leads the pager to positions
        // that return null.
        switch (position) {
            case 0:
                return new AnthracnoseDiseaseRiskFragment ( );
            case 1:
                return new BotrytisDiseaseRiskFragment ( );
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
