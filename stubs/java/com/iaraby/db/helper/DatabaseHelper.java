/*
 * Stand-in for the com.iaraby.db.helper library, which no registry serves: copies the database
 * that the app ships as the asset "<name>.db" into the app's database folder, once, and opens it.
 */
package com.iaraby.db.helper;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseHelper {
    private final Config config;

    public DatabaseHelper(Config config) {
        this.config = config;
    }

    /** Copies the asset into place when the database is not there yet. */
    public void createDatabase() throws IOException {
        File db = config.context.getDatabasePath(config.name);
        if (db.exists())
            return;
        db.getParentFile().mkdirs();
        try (InputStream in = config.context.getAssets().open(config.name + ".db");
             OutputStream out = new FileOutputStream(db)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0)
                out.write(buffer, 0, n);
        }
    }

    public SQLiteDatabase getWritableDatabase() {
        return SQLiteDatabase.openDatabase(config.context.getDatabasePath(config.name).getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
    }
}
