/*
 * An SQLiteOpenHelper that installs the bundled datascience.db asset at a fixed path and opens it
 * directly. createDatabase copies the asset only when no file exists at that path. openDatabase
 * then opens the file read-write into myDataBase, and closeDataBase closes both that handle and
 * the helper's own. onCreate runs createDatabase. onUpgrade deletes the file when the version
 * rises, so the next createDatabase call copies the asset again.
 */
package com.alsaren.datascienceusingr.programminglanguage.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataBaseHelper extends SQLiteOpenHelper {

    /**
     * Hard-coded app data directory; every path in this class is this prefix plus DATABASE_NAME.
     */
    public static final String DATABASE_PATH = "/data/data/com.alsaren.datascienceusingr.programminglanguage/databases/";
    private static final String DATABASE_NAME = "datascience.db";
    /**
     * Passed to SQLiteOpenHelper; raising it makes onUpgrade run and delete the copied file.
     */
    public static final int DATABASE_VERSION = 1;
    private final Context myContext;
    private SQLiteDatabase myDataBase;

    public DataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.myContext = context;
    }

    public void createDatabase() throws IOException {
        boolean mDataBaseExist = checkDataBase();
        if (mDataBaseExist) {
            Log.v("DB Exists", "db exists");
        }
        boolean mDBExists = checkDataBase();
        if (!mDBExists) {
            // Opening through the helper creates the databases directory and a database file at
            // the path. That file is then closed and overwritten by the asset copy.
            this.getReadableDatabase();
            try {
                this.close();
                //Copy DB
                copyDataBase();
            } catch (IOException mIOException) {
                // Any copy failure surfaces as an Error instead of a checked exception.
                throw new Error("Error copying database");
            }
        }
    }

    /**
     * Checks only that the file exists, not that it holds a valid database.
     */
    private boolean checkDataBase() {
        boolean exists = false;
        try {
            String myPath = DATABASE_PATH + DATABASE_NAME;
            File file = new File(myPath);
            exists = file.exists();
        } catch (SQLiteException e) {
        }
        return exists;
    }

    private void copyDataBase() throws IOException {
        InputStream myInput = myContext.getAssets().open(DATABASE_NAME);
        String outFileName = DATABASE_PATH + DATABASE_NAME;
        OutputStream myOutput = new FileOutputStream(outFileName);
        // Copies in chunks of up to 2024 bytes until read returns -1.
        byte[] buffer = new byte[2024];
        int length;
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    public void db_delete() {
        String myPath = DATABASE_PATH + DATABASE_NAME;
        File file = new File(myPath);
        if (file.exists()) {
            file.delete();
            System.out.println("delete database file.");
        }
    }

    public void openDatabase() throws SQLException {
        String mPath = DATABASE_PATH + DATABASE_NAME;
        // Throws an SQLException if createDatabase has not already put the file in place.
        myDataBase = SQLiteDatabase.openDatabase(mPath, null, SQLiteDatabase.OPEN_READWRITE);
    }

    public synchronized void closeDataBase() throws SQLException {
        if (myDataBase != null)
            myDataBase.close();
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            createDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // This only removes the file; the asset is copied back on the next createDatabase call.
        if (newVersion > oldVersion) {
            Log.v("Database Upgrade", "Database version higher than old.");
            db_delete();
        }
    }
}
