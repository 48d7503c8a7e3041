/*
 * Gives SQLiteOpenHelper a ready-made database file. The constructor copies a bundled asset into
 * the app's database path whenever a read-only open of that path fails, and onUpgrade copies the
 * asset again over the old file. onCreate creates no tables, so all schema and rows come from the
 * asset, whose name is looked up through AppUtils.lookupConfig at copy time.
 */
package com.prirovex.milyoncu.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.prirovex.milyoncu.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class QuestionDatabase extends SQLiteOpenHelper {

    private String databasePath;
    private Context context;
    private static String databaseName = "dat1.0.11";

    public QuestionDatabase(Context context) {
        super(context, databaseName, null, 1);
        this.context = context;
        // Resolved before ensureDatabase so that the existence check and the copy both target the
        // file the helper later opens under the same name.
        this.databasePath = context.getDatabasePath(databaseName).getAbsolutePath();
        ensureDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs when the stored version is lower than the version 1 passed to super, and replaces
        // the whole file; the db handle is not used.
        copyFromAssets();
    }

    private void ensureDatabase() {

        if(!databaseExists()) {
            copyFromAssets();
        }
    }

    private void copyFromAssets() {

        String fileName = AppUtils.lookupConfig(context, "pqMW3knBe8Q=");

        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = context.getAssets().open(fileName);

            File outFile = new File(databasePath);

            // create the parent directory if it does not exist
            if (!outFile.getParentFile().exists()) {
                // mkdir creates only the immediate parent, not a chain of missing directories.
                outFile.getParentFile().mkdir();
            }

            //Open the database file as the output stream
            outputStream = new FileOutputStream(outFile);

            //transfer bytes from the inputfile to the outputfile
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, which ends the loop after the final partial buffer
            // has been written.
            while ((length = inputStream.read(buffer)) > 0){
                outputStream.write(buffer, 0, length);
            }

            //Close the streams
            outputStream.flush();
            outputStream.close();
            inputStream.close();

        } catch (Exception e) {
            // Any failure is logged, sent to Crashlytics and shown in a long toast, then
            // swallowed, so construction continues even when the copy failed.
            Log.d("MillionLog_SD", "Error when copies", e);
            Crashlytics.logException(e);
            Toast.makeText(context.getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    private boolean databaseExists() {

        SQLiteDatabase checkDB = null;

        try {

            checkDB = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READONLY);

        } catch(SQLiteException e){
            // A failed open is taken to mean no usable file exists; the exception is only logged
            // and checkDB stays null.
            Log.d("MillionLog_SD", "CD", e);
        }

        if(checkDB != null){
            checkDB.close();
        }

        return checkDB != null;
    }

    public void closeDatabase() {
        // getReadableDatabase opens the database if it is not open yet, so there is a handle to
        // close before the helper itself is closed.
        SQLiteDatabase db = this.getReadableDatabase();
        if (db != null && db.isOpen()){
            db.close();
        }
        this.close();
    }

}
