/*
 * Shows the first page from layout fragment_1 and, once its view exists, makes its btn_more button
 * start MoreFeaturesActivity.
 */
package com.example.kbattery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * The first page: its button opens MoreFeaturesActivity.
 */
public class Fragment1 extends Fragment {

    public Fragment1() {
        super(R.layout.fragment_1);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Set here because the view exists only from this point; requireContext throws if the
        // fragment has been detached by the time of the click.
        view.findViewById(R.id.btn_more).setOnClickListener(v ->
                startActivity(new Intent(requireContext(), MoreFeaturesActivity.class)));
    }
}
