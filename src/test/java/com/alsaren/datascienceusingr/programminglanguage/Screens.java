/*
 * Each test reaches its screens through these helpers. open builds an activity with setup() and
 * then runs the main looper. tap and tapRow click a view, run the looper and open whatever intent
 * the click started, so tests move between screens through the app's own intents. The readers
 * (text, shown, showsText, dialogMessage) look only at the current view tree or the latest dialog,
 * so they need the click's work to have run first.
 */
package com.alsaren.datascienceusingr.programminglanguage;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Drives the app as a user does: from the launcher, by taps, with the main looper run after each. */
final class Screens {
    /**
     * Holds only static helpers and is never instantiated.
     */
    private Screens() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setup() runs the lifecycle up to visible, and the idle after it runs anything the screen
     * posted while starting, so callers get a settled screen.
     */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** The launcher activity of the manifest, started as the launcher starts it. */
    static Activity launch() throws Exception {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // asSubclass makes a launcher class that isn't an Activity fail here with
        // ClassCastException.
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** Opens the screen that the last tap on {@code from} started. */
    static Activity next(Activity from) throws Exception {
        // Takes the intent off the shadow's queue, so a second call without a new start finds
        // nothing and fails the assertion.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /**
     * Throws NullPointerException if viewId isn't in the current layout; a click that starts no
     * screen fails inside next instead.
     */
    static Activity tap(Activity from, int viewId) throws Exception {
        from.findViewById(viewId).performClick();
        idle();
        return next(from);
    }

    /** Binds row {@code position} of the list as the RecyclerView would, and taps it. */
    @SuppressWarnings("unchecked")
    static void clickRow(Activity from, int listId, int position) {
        RecyclerView list = from.findViewById(listId);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        // The holder is created and bound outside the list, so the row never needs to be laid out;
        // both create and bind run, so listeners set in either are in place.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        // Every row layout used here must contain a view with id ll_main; the tap goes to that
        // view, not to the row's root.
        holder.itemView.findViewById(R.id.ll_main).performClick();
        idle();
    }

    static Activity tapRow(Activity from, int listId, int position) throws Exception {
        clickRow(from, listId, position);
        return next(from);
    }

    /**
     * Counts the adapter's items rather than laid-out rows, so rows off screen count too.
     */
    static int rows(Activity activity, int listId) {
        return ((RecyclerView) activity.findViewById(listId)).getAdapter().getItemCount();
    }

    static String text(Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    /**
     * The mode must match the one the screen renders with, since COMPACT and LEGACY produce
     * different line breaks.
     */
    static String html(int stringId, int mode) {
        return Html.fromHtml(app().getString(stringId), mode).toString();
    }

    /**
     * isShown is true only when the view and each ancestor up to the window are VISIBLE; an id
     * missing from the layout throws NullPointerException here.
     */
    static boolean shown(Activity activity, int viewId) {
        View view = activity.findViewById(viewId);
        return view.isShown();
    }

    /** Whether some visible TextView under {@code view} reads {@code text}, as a snackbar's does. */
    static boolean showsText(View view, String text) {
        // A hidden subtree counts as not showing its text, even when a TextView inside it holds
        // the text.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // Matches the whole text exactly; a TextView whose text only contains the wanted text
        // doesn't count.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        // Reads the standard message view, so any dialog built with a message works; a dialog
        // without one throws NullPointerException here.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Casts the latest dialog to the AndroidX AlertDialog, so a framework AlertDialog there throws
     * ClassCastException; idle runs the button's work.
     */
    static void dialogButton(int which) {
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }
}
