/*
 * Table and column names for the quiz_data and my_test tables, used to build queries and inserts.
 */
package com.alsaren.datascienceusingr.programminglanguage.db;

public class DBConstants {

    //database
    public static final String DATABASE_NAME = "parental_control.db";

    //table
    public static final String TABLE_QUIZ_DATA = "quiz_data";
    public static final String TABLE_MY_TEST = "my_test";

    //quiz_data table columns
    public static final String COL_ID = "_id";
    public static final String COL_QUESTION = "question";
    public static final String COL_OPTION_A = "option_a";
    public static final String COL_OPTION_B = "option_b";
    public static final String COL_OPTION_C = "option_c";
    public static final String COL_OPTION_D = "option_d";
    /**
     * insertMyTest also writes this column into my_test, so the name belongs to both tables.
     */
    public static final String COL_CORRECT_OPTION = "correct_option";
    public static final String COL_TEST_TYPE_ID = "test_type_id";

    //my_test table columns
    public static final String COL_QUIZ_ID = "quiz_id";
    public static final String COL_SELECTED_OPTION = "selected_option";
    /**
     * Holds 1 when the selected option matched the correct one, and 0 otherwise.
     */
    public static final String COL_IS_CORRECT = "is_correct";
}
