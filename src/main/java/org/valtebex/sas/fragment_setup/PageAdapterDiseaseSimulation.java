/*
 * Supplies the disease simulation pager, creating a fresh fragment per page: anthracnose at
 * position 0 and botrytis at position 1, with a tab count fixed at construction.
 */
package org.valtebex.sas.fragment_setup;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class PageAdapterDiseaseSimulation extends FragmentStatePagerAdapter {
    int mNumOfTabs;

    public PageAdapterDiseaseSimulation (FragmentManager fm, int mNumOfTabs) {
        super (fm);
        this.mNumOfTabs = mNumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        // Only positions 0 and 1 have pages; any other position returns null.
        switch (position) {
            case 0:
                return new AnthracnoseDiseaseSimulationFragment ( );
            case 1:
                return new BotrytisDiseaseSimulationFragment ( );
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
