/*
 * Checks the four reading paths from home: statistics terms, R topics, Python sections with their
 * sub-lists, and sample projects. Each list has a fixed row count. A tapped row must open its
 * detail screen with the right title and its string resource's text, rendered in the HTML mode
 * that screen uses. Sample project rows start a VIEW intent to a page instead, whose address ends
 * with the project's slug.
 */
package com.alsaren.datascienceusingr.programminglanguage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TopicsTest {

    /**
     * Compares the class, the activity title and the detail text; the text is compared after
     * rendering in htmlMode, so the wrong mode fails on line breaks.
     */
    private static void assertTopic(Activity detail, Class<?> screen, String title, int textId, int htmlMode) {
        assertEquals(screen, detail.getClass());
        assertEquals(title, detail.getTitle().toString());
        assertEquals(Screens.html(textId, htmlMode), Screens.text(detail, R.id.tv_detail));
    }

    @Test
    public void statisticsTermShowsItsTitleAndText() throws Exception {
        Activity list = Screens.tap(Screens.launch(), R.id.ll_statistics);
        assertTrue(list instanceof UsefulTermListActivity);
        // Row counts are exact, so adding or removing a term means changing this number.
        assertEquals(30, Screens.rows(list, R.id.rv_useful_term));

        // Row 21 counts from 0, so the 22nd term must be The Mean.
        assertTopic(Screens.tapRow(list, R.id.rv_useful_term, 21), TermDetailActivity.class, "The Mean",
                R.string.the_mean_d, Html.FROM_HTML_MODE_COMPACT);
    }

    @Test
    public void rTopicShowsItsTitleAndText() throws Exception {
        Activity list = Screens.tap(Screens.launch(), R.id.ll_using_r);
        assertTrue(list instanceof UsingRListActivity);
        assertEquals(21, Screens.rows(list, R.id.rv_using_r));

        // Row 20 is the last of the 21 R topics; this detail screen renders in LEGACY mode, unlike
        // the others.
        assertTopic(Screens.tapRow(list, R.id.rv_using_r, 20), RDetailActivity.class, "dplyr Package",
                R.string.dplyr_package_d, Html.FROM_HTML_MODE_LEGACY);
    }

    @Test
    public void pythonTopicGoesThroughSectionToText() throws Exception {
        Activity sections = Screens.tap(Screens.launch(), R.id.ll_using_python);
        assertTrue(sections instanceof PythonListActivity);
        assertEquals(3, Screens.rows(sections, R.id.rv_python));

        // Row 1 is the NumPy section; every section's sub-list uses the same id rv_sub_python.
        Activity numpy = Screens.tapRow(sections, R.id.rv_python, 1);
        assertEquals("NumPy", numpy.getTitle().toString());
        assertTopic(Screens.tapRow(numpy, R.id.rv_sub_python, 9), PythonDetailActivity.class, "Linear Algebra",
                R.string.linear_algebra_d, Html.FROM_HTML_MODE_COMPACT);
    }

    /** Each section picks its own list, and its rows their own titles and texts. */
    @Test
    public void eachPythonSectionPicksItsListAndTexts() throws Exception {
        Activity sections = Screens.open(PythonListActivity.class, new Intent());
        // Parallel arrays by section: title, row count, the array holding its row titles, and the
        // text of its last row.
        String[] titles = {"Python", "NumPy", "Pandas"};
        int[] sizes = {16, 10, 14};
        int[] lastTitles = {R.array.arr_sub_python, R.array.arr_numpy, R.array.arr_pandas};
        int[] lastTexts = {R.string.exceptionhandling_d, R.string.linear_algebra_d, R.string.sql_operation_pandas_d};
        for (int section = 0; section < 3; section++) {
            Activity sub = Screens.tapRow(sections, R.id.rv_python, section);
            assertEquals(titles[section], sub.getTitle().toString());
            assertEquals(sizes[section], Screens.rows(sub, R.id.rv_sub_python));

            String[] names = sub.getResources().getStringArray(lastTitles[section]);
            // Taps each section's last row at sizes[section] - 1, that is rows 15, 9 and 13, and
            // expects the title at that same index of the section's array.
            assertTopic(Screens.tapRow(sub, R.id.rv_sub_python, sizes[section] - 1), PythonDetailActivity.class,
                    names[sizes[section] - 1], lastTexts[section], Html.FROM_HTML_MODE_COMPACT);
        }
    }

    @Test
    public void sampleProjectOpensItsPage() throws Exception {
        Activity projects = Screens.tap(Screens.launch(), R.id.ll_project);
        assertTrue(projects instanceof SampleProjectsActivity);
        assertEquals(2, Screens.rows(projects, R.id.rv_sample_project));

        String[] pages = {"data-science-using-r-sample-project",
                "data-science-project-in-python-customer-service-requests-analysis"};
        for (int row = 0; row < 2; row++) {
            // clickRow rather than tapRow, because the row starts a VIEW intent for a web page;
            // the intent is read off the queue, not opened as a screen.
            Screens.clickRow(projects, R.id.rv_sample_project, row);
            Intent page = shadowOf(projects).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            // Matched on the address's end, slashes included, so the host is left open.
            assertTrue(page.getDataString().endsWith("/" + pages[row] + "/"));
        }
    }
}
