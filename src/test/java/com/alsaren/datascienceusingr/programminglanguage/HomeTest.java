/*
 * Launches the app and checks the first screen: it is MainActivity running inside AppController,
 * and its action bar shows the app name. It also checks that each of the six home entries is shown
 * with its label text somewhere inside it.
 */
package com.alsaren.datascienceusingr.programminglanguage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void launcherShowsTitleSixEntriesAndTheAppObject() throws Exception {
        AppCompatActivity home = (AppCompatActivity) Screens.launch();

        assertTrue(home instanceof MainActivity);
        assertTrue(home.getApplication() instanceof AppController);
        assertTrue(home.getSupportActionBar().isShowing());
        assertEquals(home.getString(R.string.app_name), home.getSupportActionBar().getTitle().toString());
        // entries and words are parallel arrays: entry i must show the text of string i, so both
        // must keep the same order and length.
        int[] entries = {R.id.ll_statistics, R.id.ll_using_r, R.id.ll_using_python, R.id.ll_project,
                R.id.ll_compiler, R.id.ll_simulation_test};
        int[] words = {R.string.statistics_learning, R.string.using_r, R.string.using_python,
                R.string.sample_project, R.string.online_compiler, R.string.simulation_test};
        for (int i = 0; i < entries.length; i++) {
            assertTrue(Screens.shown(home, entries[i]));
            assertTrue(Screens.showsText(home.findViewById(entries[i]), home.getString(words[i])));
        }
    }
}
