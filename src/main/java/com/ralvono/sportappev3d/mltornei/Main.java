/*
 * Dashboard activity for this app. Its onCreate adds nothing beyond the base DashboardActivity
 * setup.
 */
package com.ralvono.sportappev3d.mltornei;

import android.os.Bundle;

import com.ralvono.activities.dashboard.DashboardActivity;

public class Main extends DashboardActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
