/*
 * Supplies the weather limits pager with one fragment per limit: wind, rain, humidity and
 * temperature at positions 0 to 3. The page count is whatever the constructor receives.
 */
package org.valtebex.sas.fragment_setup;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class PageAdapterWeatherLimits extends FragmentStatePagerAdapter {
    int mNumOfTabs;

    public PageAdapterWeatherLimits (FragmentManager fm, int mNumOfTabs) {
        super (fm);
        this.mNumOfTabs = mNumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built each time a page is created, so an edited HumidityLimitFragment
        // limit is not carried into a later instance; positions beyond 3 return null.
        switch (position) {
            case 0:
                return new WindLimitFragment ( );
            case 1:
                return new RainLimitFragment ( );
            case 2:
                return new HumidityLimitFragment ( );
            case 3:
                return new TemperatureLimitFragment ( );
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
