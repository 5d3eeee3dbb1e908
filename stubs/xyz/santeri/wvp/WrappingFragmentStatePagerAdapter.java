/*
 * Stand-in for xyz.santeri.wvp.WrappingFragmentStatePagerAdapter (the WrappingViewPager library),
 * which no registry serves. Only what the app calls: the FragmentManager constructor. The app's
 * subclasses override setPrimaryItem themselves and tell the WrappingViewPager which page is shown
 * (WrappingViewPager.onPageChanged), so this base is android.support.v4.app.FragmentStatePagerAdapter.
 */
package xyz.santeri.wvp;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public abstract class WrappingFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    public WrappingFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
