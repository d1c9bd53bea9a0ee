/*
 * Opens each of the four list screens from home and picks its two options menu items. Courtesy
 * must show a dialog whose text matches the rendered courtesy string. Privacy policy must start a
 * VIEW intent whose path contains "policy".
 */
package com.alsaren.datascienceusingr.programminglanguage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /** The four list screens each have their own menu: Courtesy and Privacy policy. */
    @Test
    public void courtesyShowsItsDialogAndPrivacyPolicyOpensThePolicy() throws Exception {
        Activity home = Screens.launch();
        for (int entry : new int[]{R.id.ll_statistics, R.id.ll_using_r, R.id.ll_using_python, R.id.ll_project}) {
            Activity list = Screens.tap(home, entry);

            Menu menu = shadowOf(list).getOptionsMenu();
            // The item is selected through onOptionsItemSelected, as a menu tap would call it, and
            // the dialog is read only after idle runs any posted work.
            list.onOptionsItemSelected(menu.findItem(R.id.menu_c));
            Screens.idle();
            // the screens render it in their own HTML mode, which differs only in line breaks
            assertEquals(Screens.html(R.string.courtesy_to, Html.FROM_HTML_MODE_COMPACT).replaceAll("\\s+", " ").trim(),
                    Screens.dialogMessage().replaceAll("\\s+", " ").trim());

            list.onOptionsItemSelected(menu.findItem(R.id.menu_p_p));
            // The intent is taken off the shadow's queue, so each round of the loop sees only the
            // intent its own selection started.
            Intent policy = shadowOf(list).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, policy.getAction());
            assertTrue(policy.getData().getPath().contains("policy"));
        }
    }
}
