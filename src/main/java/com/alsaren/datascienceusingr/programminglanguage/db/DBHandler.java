/*
 * Reads quiz questions from quiz_data, and records, counts and clears the user's answers in
 * my_test. The constructor opens the database once through AssetDatabaseOpenHelper, which copies
 * the bundled file on first use. Every method then shares that one open handle. Answers are added
 * through insertMyTest, scored with countMyTest and countMyTestCorrect, and removed with
 * deleteMyTest. Each query closes its cursor in a finally block, even when it returns early.
 */
package com.alsaren.datascienceusingr.programminglanguage.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alsaren.datascienceusingr.programminglanguage.model.Quiz;

import java.util.ArrayList;

public class DBHandler {
    public static final String TAG = "-----DBHandler";
    private Context mContext;
    /**
     * Read-write handle opened by the constructor. Nothing in this class closes it, so it stays
     * open as long as this object lives.
     */
    SQLiteDatabase database;

    public DBHandler(Context context) {
        mContext = context;

        AssetDatabaseOpenHelper assetDatabaseOpenHelper = new AssetDatabaseOpenHelper(mContext);
        // Opening can throw a RuntimeException if the asset copy fails, so the constructor itself
        // can fail.
        database = assetDatabaseOpenHelper.openDatabase();
    }

    /**
     * Returns every quiz_data row whose test_type_id equals testTypeId, in query order. When
     * nothing matches it returns an empty list, not null.
     */
    public ArrayList<Quiz> getQuizzes(int testTypeId) {
        ArrayList<Quiz> quizzes = new ArrayList<>();

        String COL_ARRAY[] = new String[]{
                DBConstants.COL_ID,
                DBConstants.COL_QUESTION,
                DBConstants.COL_OPTION_A,
                DBConstants.COL_OPTION_B,
                DBConstants.COL_OPTION_C,
                DBConstants.COL_OPTION_D,
                DBConstants.COL_CORRECT_OPTION,
                DBConstants.COL_TEST_TYPE_ID,
        };
        // The int is concatenated into the WHERE clause with no selection arguments. For
        // testTypeId 3 the clause reads test_type_id = 3.
        String where = DBConstants.COL_TEST_TYPE_ID + " = " + testTypeId;

        Cursor cursor = null;

        try {
            cursor = database.query(DBConstants.TABLE_QUIZ_DATA, COL_ARRAY, where, null,
                    null, null, null);

            // moveToFirst returns false on an empty result, which skips the loop. The do-while
            // reads the first row before moveToNext advances.
            if (cursor.moveToFirst()) {
                do {
                    Quiz quiz = new Quiz();

                    // Columns are looked up by name, so their order in COL_ARRAY does not matter.
                    int id = cursor.getInt(cursor.getColumnIndex(DBConstants.COL_ID));
                    String question = cursor.getString(cursor.getColumnIndex(DBConstants.COL_QUESTION));
                    String optionA = cursor.getString(cursor.getColumnIndex(DBConstants.COL_OPTION_A));
                    String optionB = cursor.getString(cursor.getColumnIndex(DBConstants.COL_OPTION_B));
                    String optionC = cursor.getString(cursor.getColumnIndex(DBConstants.COL_OPTION_C));
                    String optionD = cursor.getString(cursor.getColumnIndex(DBConstants.COL_OPTION_D));
                    int correctOption = cursor.getInt(cursor.getColumnIndex(DBConstants.COL_CORRECT_OPTION));
                    int tempTestTypeId = cursor.getInt(cursor.getColumnIndex(DBConstants.COL_TEST_TYPE_ID));


                    quiz.set_id(id);
                    quiz.setQuestion(question);
                    quiz.setOptionA(optionA);
                    quiz.setOptionB(optionB);
                    quiz.setOptionC(optionC);
                    quiz.setOptionD(optionD);
                    quiz.setCorrectOption(correctOption);
                    quiz.setTestTypeId(tempTestTypeId);

                    quizzes.add(quiz);

                } while (cursor.moveToNext());
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return quizzes;
    }

    /**
     * Uses the same row-to-Quiz mapping as getQuizzes, for the row whose _id equals quizId.
     * Returns null when no row has that id, so callers must check for null.
     */
    public Quiz getQuiz(int quizId) {
        String COL_ARRAY[] = new String[]{
                DBConstants.COL_ID,
                DBConstants.COL_QUESTION,
                DBConstants.COL_OPTION_A,
                DBConstants.COL_OPTION_B,
                DBConstants.COL_OPTION_C,
                DBConstants.COL_OPTION_D,
                DBConstants.COL_CORRECT_OPTION,
                DBConstants.COL_TEST_TYPE_ID,
        };
        String where = DBConstants.COL_ID + " = " + quizId;

        Quiz quizDetail = null;
        Cursor cursor = null;

        try {
            cursor = database.query(DBConstants.TABLE_QUIZ_DATA, COL_ARRAY, where, null,
                    null, null, null);

            // Only the first row is read; any further rows are ignored.
            if (cursor.moveToFirst()) {
                quizDetail = new Quiz();

                int id = cursor.getInt(cursor.getColumnIndex(DBConstants.COL_ID));
                String question = cursor.getString(cursor.getColumnIndex(DBConstants.COL_QUESTION));
                String optionA = cursor.getString(cursor.getColumnIndex(DBConstants.COL_OPTION_A));
                String optionB = cursor.getString(cursor.getColumnIndex(DBConstants.COL_OPTION_B));
                String optionC = cursor.getString(cursor.getColumnIndex(DBConstants.COL_OPTION_C));
                String optionD = cursor.getString(cursor.getColumnIndex(DBConstants.COL_OPTION_D));
                int correctOption = cursor.getInt(cursor.getColumnIndex(DBConstants.COL_CORRECT_OPTION));
                int tempTestTypeId = cursor.getInt(cursor.getColumnIndex(DBConstants.COL_TEST_TYPE_ID));

                quizDetail.set_id(id);
                quizDetail.setQuestion(question);
                quizDetail.setOptionA(optionA);
                quizDetail.setOptionB(optionB);
                quizDetail.setOptionC(optionC);
                quizDetail.setOptionD(optionD);
                quizDetail.setCorrectOption(correctOption);
                quizDetail.setTestTypeId(tempTestTypeId);
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return quizDetail;
    }

    /**
     * True when my_test holds at least one row. Returning inside try still runs the finally block
     * that closes the cursor.
     */
    public boolean existMyTest() {
        String COL_ARRAY[] = new String[]{
                DBConstants.COL_ID,
        };

        Cursor cursor = null;

        try {
            cursor = database.query(DBConstants.TABLE_MY_TEST, COL_ARRAY, null, null,
                    null, null, null);

            if (cursor.getCount() > 0) {
                return true;
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return false;
    }

    /**
     * True if an answer for quizId is already stored in my_test. insertMyTest does not make this
     * check itself.
     */
    public boolean isInMyTest(int quizId) {
        String COL_ARRAY[] = new String[]{
                DBConstants.COL_ID,
        };
        String where = DBConstants.COL_QUIZ_ID + " = " + quizId;

        Cursor cursor = null;

        try {
            cursor = database.query(DBConstants.TABLE_MY_TEST, COL_ARRAY, where, null,
                    null, null, null);

            if (cursor.getCount() > 0) {
                return true;
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return false;
    }

    /**
     * Number of stored answers. The count is read before the finally block closes the cursor.
     */
    public int countMyTest() {
        String COL_ARRAY[] = new String[]{
                DBConstants.COL_ID,
        };

        Cursor cursor = null;

        try {
            cursor = database.query(DBConstants.TABLE_MY_TEST, COL_ARRAY, null, null,
                    null, null, null);

            return cursor.getCount();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    /**
     * Number of stored answers marked correct. Together with countMyTest this gives a score, for
     * example 7 of 10.
     */
    public int countMyTestCorrect() {
        String COL_ARRAY[] = new String[]{
                DBConstants.COL_ID,
        };

        String where = DBConstants.COL_IS_CORRECT + " = 1";

        Cursor cursor = null;

        try {
            cursor = database.query(DBConstants.TABLE_MY_TEST, COL_ARRAY, where, null,
                    null, null, null);

            return cursor.getCount();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    /**
     * Adds one answer row and derives is_correct by comparing the two options. For example,
     * selected 2 and correct 2 store 1, while selected 1 and correct 3 store 0.
     */
    public void insertMyTest(int quizId, int selectedOption, int correctOption) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(DBConstants.COL_QUIZ_ID, quizId);
        contentValues.put(DBConstants.COL_SELECTED_OPTION, selectedOption);
        contentValues.put(DBConstants.COL_CORRECT_OPTION, correctOption);

        if (selectedOption == correctOption) {
            contentValues.put(DBConstants.COL_IS_CORRECT, 1);
        }
        else {
            contentValues.put(DBConstants.COL_IS_CORRECT, 0);
        }

        database.insert(DBConstants.TABLE_MY_TEST, null, contentValues);
    }

    /**
     * A null where clause deletes every my_test row.
     */
    public void deleteMyTest() {
        database.delete(DBConstants.TABLE_MY_TEST, null, null);
    }
}
