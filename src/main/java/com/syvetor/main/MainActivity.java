/*
 * Launcher activity that inflates activity_main and adds the two step fragments to their
 * containers in one transaction.
 */
package com.syvetor.main;

import android.app.Activity;
import android.os.Bundle;

import com.syvetor.step.main.StepMain1Fragment;
import com.syvetor.step.main.StepMainFragment;
import com.syvetor.vipgift.R;

/**
 * The launcher: the step page above the review animation page.
 */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Only on a fresh start: after recreation the fragment manager restores both fragments,
        // and adding them again would stack duplicates.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.step_main_container, StepMainFragment.newInstance())
                    .add(R.id.step_main_1_container, new StepMain1Fragment())
                    .commit();
        }
    }
}
