/*
 * Stand-in for the com.iaraby.db.helper library, which no registry serves: the name of the app's
 * database and the context whose assets and database folder DatabaseHelper uses.
 */
package com.iaraby.db.helper;

import android.content.Context;

public class Config {
    final String name;
    final Context context;

    public Config(String name, int version, Context context) {
        this.name = name;
        this.context = context;
    }
}
