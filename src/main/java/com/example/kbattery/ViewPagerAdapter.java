/*
 * Supplies MainActivity's pager with its pages, building a new fragment each time the pager asks
 * for one.
 */
package com.example.kbattery;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

/**
 * The pages of MainActivity, in the order of the items of bottom_nav_menu.
 */
public class ViewPagerAdapter extends FragmentStateAdapter {

    public ViewPagerAdapter(@NonNull FragmentActivity activity) {
        super(activity);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Position 0 gives Fragment1; any other position gives Fragment2.
        return position == 0 ? new Fragment1() : new Fragment2();
    }

    @Override
    public int getItemCount() {
        // Raising this also needs a new branch in createFragment, which would otherwise give
        // Fragment2 for every added position.
        return 2;
    }
}
