/*
 * Opens the app's SQLite database read-write. If no file exists at the app's database path, it
 * first copies the bundled datascience.db asset there. openDatabase decides whether a copy is
 * needed and copyDatabase streams the bytes. An existing file is reused as is, so a newer asset
 * never replaces it.
 */
package com.alsaren.datascienceusingr.programminglanguage.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetDatabaseOpenHelper {
    private static final String DB_NAME = "datascience.db";
    private Context context;
    private static final String TAG = AssetDatabaseOpenHelper.class.getSimpleName();

    public AssetDatabaseOpenHelper(Context context) {
        this.context = context;
    }

    public SQLiteDatabase openDatabase() {

        File dbFile = context.getDatabasePath(DB_NAME);

        if (dbFile.exists()) {
            Log.i(TAG, "DB exist");
        } else {
            Log.i(TAG, "DB not exist");
            try {
                copyDatabase(dbFile);
            } catch (IOException e) {
                // A failed copy can leave a partial file behind. Deleting it means the next call
                // retries the copy instead of opening a broken database.
                dbFile.delete();
                throw new RuntimeException("Error creating source database", e);
            }
        }

        return SQLiteDatabase.openDatabase(dbFile.getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
    }

    private void copyDatabase(File dbFile) throws IOException {
        InputStream is = context.getAssets().open(DB_NAME);
        OutputStream os = new FileOutputStream(dbFile);

        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream, which ends the loop; each chunk holds up to 1024
        // bytes.
        while ((length = is.read(buffer)) > 0) {
            os.write(buffer, 0, length);
        }

        os.flush();
        os.close();
        is.close();
        Log.i(TAG, "Copied DB.");
    }
}
