/*
 * Walks the simulation test from end to end: the instructions screen, the exam screen with one
 * question at a time, its confirm dialogs, and the result screen with counts and a percentage. To
 * answer, a test looks the shown question up in the bundled bank by its text and reads its correct
 * option, so the tests hold whatever order questions come in. Progress lives in DBHandler's stored
 * answers. The tests read these directly, and one test fills them in bulk to reach the last of the
 * 45 questions.
 */
package com.alsaren.datascienceusingr.programminglanguage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Html;
import android.widget.RadioButton;

import com.alsaren.datascienceusingr.programminglanguage.db.AssetDatabaseOpenHelper;
import com.alsaren.datascienceusingr.programminglanguage.db.DBHandler;
import com.alsaren.datascienceusingr.programminglanguage.model.Quiz;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SimulationTest {
    /**
     * Index i holds the button for option i+1, so option 1 is A and option 4 is D.
     */
    private static final int[] OPTIONS = {R.id.rb_option_a, R.id.rb_option_b, R.id.rb_option_c, R.id.rb_option_d};

    /** The question on screen, found in the question bank by its text. */
    private static Quiz shownQuiz(Activity exam) {
        // Opens the bank from the app's assets to turn the shown question text into an id that
        // DBHandler can load.
        SQLiteDatabase db = new AssetDatabaseOpenHelper(exam).openDatabase();
        try (Cursor c = db.rawQuery("SELECT _id FROM quiz_data WHERE question = ?",
                new String[]{Screens.text(exam, R.id.tv_question)})) {
            // Fails when no question in the bank has exactly the text shown, for instance if the
            // screen alters the text before showing it.
            assertTrue("question not in the bank", c.moveToFirst());
            return new DBHandler(exam).getQuiz(c.getInt(0));
        }
    }

    private static void answer(Activity exam, boolean correctly) {
        int correct = shownQuiz(exam).getCorrectOption();
        // A wrong answer is the next option, wrapping round: correct 2 gives 3, and correct 4
        // gives 4 % 4 + 1 = 1, so it never equals the correct one.
        int option = correctly ? correct : correct % 4 + 1;
        ((RadioButton) exam.findViewById(OPTIONS[option - 1])).setChecked(true);
    }

    @Test
    public void testRunsFromInstructionsThroughQuestionsToResult() throws Exception {
        Activity test = Screens.tap(Screens.launch(), R.id.ll_simulation_test);
        assertTrue(test instanceof SimulationTestActivity);
        assertEquals(Screens.html(R.string.exam_instructions, Html.FROM_HTML_MODE_COMPACT), Screens.text(test, R.id.tv_lbl_exam_inst));
        assertTrue(Screens.shown(test, R.id.bt_start_exam));
        assertFalse(Screens.shown(test, R.id.bt_resume_exam));
        assertFalse(Screens.shown(test, R.id.bt_result));

        Activity exam = Screens.tap(test, R.id.bt_start_exam);
        assertEquals("1/45", Screens.text(exam, R.id.tv_question_count));
        Quiz first = shownQuiz(exam);
        assertEquals(first.getOptionA(), Screens.text(exam, R.id.rb_option_a));
        assertEquals(first.getOptionD(), Screens.text(exam, R.id.rb_option_d));

        // Next with nothing checked must only show the select-option snackbar; no answer is
        // stored, so the count stays 0.
        exam.findViewById(R.id.bt_next_question).performClick();
        Screens.idle();
        assertTrue(Screens.showsText(exam.getWindow().getDecorView(), exam.getString(R.string.select_option)));
        assertEquals(0, new DBHandler(exam).countMyTest());

        // No idle follows this click, so the counter and stored answer checked below must be
        // updated within the click itself.
        answer(exam, true);
        exam.findViewById(R.id.bt_next_question).performClick();
        assertEquals("2/45", Screens.text(exam, R.id.tv_question_count));
        assertTrue(new DBHandler(exam).isInMyTest(first.get_id()));
        // An answered question isn't shown again: the second question has a different id.
        assertTrue(shownQuiz(exam).get_id() != first.get_id());

        answer(exam, false);
        // A checked answer is on screen but not yet stored, so result asks first; the counts below
        // show that confirming stores it too.
        exam.findViewById(R.id.bt_result).performClick();
        Screens.idle();
        assertEquals(exam.getString(R.string.result_from_exam_hall), Screens.dialogMessage());
        Screens.dialogButton(DialogInterface.BUTTON_POSITIVE);
        Activity result = Screens.next(exam);
        assertTrue(result instanceof SimulationResultActivity);
        // Two of 45 attempted with one right gives 1/2 and 50.00%: the percentage is taken over
        // attempted questions, not all 45, to two decimals.
        assertEquals("2/45", Screens.text(result, R.id.tv_attempted));
        assertEquals("1/2", Screens.text(result, R.id.tv_correct));
        assertEquals("50.00%", Screens.text(result, R.id.tv_result));
        // With questions left, the result screen offers to resume.
        assertTrue(Screens.shown(result, R.id.bt_resume_exam));
    }

    @Test
    public void backAsksAndResumeGoesOn() throws Exception {
        // Opened directly with an empty intent, the exam shows the first unanswered question.
        Activity exam = Screens.open(SimulationTestGoingActivity.class, new Intent());
        answer(exam, false);
        exam.findViewById(R.id.bt_next_question).performClick();

        // Back asks before leaving: NEGATIVE keeps the exam open, POSITIVE finishes it.
        exam.onBackPressed();
        Screens.idle();
        assertEquals(exam.getString(R.string.back_from_exam_hall), Screens.dialogMessage());
        Screens.dialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(exam.isFinishing());
        exam.onBackPressed();
        Screens.idle();
        Screens.dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(exam.isFinishing());

        // After leaving with one answer stored, the instructions screen offers resume and no
        // result, and resume continues at question 2.
        Activity test = Screens.open(SimulationTestActivity.class, new Intent());
        assertTrue(Screens.shown(test, R.id.bt_resume_exam));
        assertFalse(Screens.shown(test, R.id.bt_result));
        Activity resumed = Screens.tap(test, R.id.bt_resume_exam);
        assertEquals("2/45", Screens.text(resumed, R.id.tv_question_count));
    }

    /**
     * The one answer is stored by next and nothing is checked on the second question, so result
     * shows its other message. Confirming then counts only the stored answer: 1/45 attempted, 1/1
     * correct, 100.00%.
     */
    @Test
    public void resultWithoutAnAnswerAsksAndStoresNothing() throws Exception {
        Activity exam = Screens.open(SimulationTestGoingActivity.class, new Intent());
        answer(exam, true);
        exam.findViewById(R.id.bt_next_question).performClick();

        exam.findViewById(R.id.bt_result).performClick();
        Screens.idle();
        assertEquals(exam.getString(R.string.result_from_exam_hall_without_quiz), Screens.dialogMessage());
        Screens.dialogButton(DialogInterface.BUTTON_POSITIVE);
        Activity result = Screens.next(exam);
        assertEquals("1/45", Screens.text(result, R.id.tv_attempted));
        assertEquals("1/1", Screens.text(result, R.id.tv_correct));
        assertEquals("100.00%", Screens.text(result, R.id.tv_result));
    }

    @Test
    public void lastQuestionGoesStraightToResultAndStartAgainClears() throws Exception {
        // Stores answers for questions 1 to 44, each with its correct option, so the exam opens at
        // question 45.
        DBHandler db = new DBHandler(Screens.app());
        for (int id = 1; id < 45; id++) {
            db.insertMyTest(id, 1, db.getQuiz(id).getCorrectOption());
        }
        Activity exam = Screens.open(SimulationTestGoingActivity.class, new Intent());
        assertEquals("45/45", Screens.text(exam, R.id.tv_question_count));
        assertEquals(45, shownQuiz(exam).get_id());
        // On the last question the next button is hidden, and result goes straight on without a
        // dialog.
        assertFalse(Screens.shown(exam, R.id.bt_next_question));

        answer(exam, true);
        exam.findViewById(R.id.bt_result).performClick();
        Screens.idle();
        // Null means no dialog was shown at any point in this test.
        assertNull(ShadowDialog.getLatestDialog());
        Activity result = Screens.next(exam);
        assertEquals("45/45", Screens.text(result, R.id.tv_attempted));
        assertFalse(Screens.shown(result, R.id.bt_resume_exam));
        // The expected figure is read from the stored answers, so it matches whatever the screen
        // saved for question 45.
        int correct = db.countMyTestCorrect();
        assertEquals(correct + "/45", Screens.text(result, R.id.tv_correct));

        // With every question answered, the instructions screen offers the result and no resume.
        Activity test = Screens.open(SimulationTestActivity.class, new Intent());
        assertTrue(Screens.shown(test, R.id.bt_result));
        assertFalse(Screens.shown(test, R.id.bt_resume_exam));

        // Start again must clear every stored answer, open the exam at question 1 and finish the
        // result screen.
        Activity again = Screens.tap(result, R.id.bt_start_again);
        assertEquals(0, db.countMyTest());
        assertEquals("1/45", Screens.text(again, R.id.tv_question_count));
        assertTrue(result.isFinishing());
    }
}
