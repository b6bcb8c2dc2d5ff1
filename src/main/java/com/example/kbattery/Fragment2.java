/*
 * Second page: inflates fragment_2 through Fragment's layout-id constructor and adds nothing.
 */
package com.example.kbattery;

import androidx.fragment.app.Fragment;

/**
 * The second page.
 */
public class Fragment2 extends Fragment {

    public Fragment2() {
        super(R.layout.fragment_2);
    }
}
