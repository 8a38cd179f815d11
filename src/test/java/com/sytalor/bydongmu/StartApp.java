/*
 * Prints rather than asserts. It builds MainActivity, runs the main looper's queued tasks so
 * backend replies reach the list, then writes the toolbar title, each tab with the selected one
 * marked, and each row's title to standard output. Rows are read only after the idle, since
 * replies arrive as main-looper tasks.
 */
package com.sytalor.bydongmu;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, as Android would (the manifest's BmobApplication, then the
 * launcher MainActivity), and prints what the first screen shows. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("toolbar: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("tab: " + tabs.getTabAt(i).getText() + (tabs.getSelectedTabPosition() == i ? " (open)" : ""));
        }
        RecyclerView rows = activity.findViewById(R.id.recycler_view);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(R.id.list_title);
            // A child without a list_title view prints as the end of the list instead of failing.
            System.out.println("row: " + (title == null ? "(end of list)" : title.getText()));
        }
    }
}
