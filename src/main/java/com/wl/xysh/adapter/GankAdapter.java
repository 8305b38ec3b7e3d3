package com.wl.xysh.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.wl.xysh.fragment.MainFragment;
import com.wl.xysh.fragment.MeFragment;

/**
 * MainActivity's pages: 0 home (MainFragment), 1 me (MeFragment). Each page is made once, so
 * getItem(0) always returns the same MainFragment.
 */
public class GankAdapter extends FragmentPagerAdapter {

    private final MainFragment mMainFragment = MainFragment.newInstance();
    private final MeFragment mMeFragment = MeFragment.newInstance();

    public GankAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return mMainFragment;
        }
        return mMeFragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
