package com.bean.Common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;

/** The local store: suggestions of converted words and saved texts, in one SQLite database. */
public class Beandb {

    public static final String DATABASE = "malayalam.db";

    private static String pubeditval = "";

    private static SQLiteDatabase open(Context context) {
        SQLiteDatabase db = context.openOrCreateDatabase(DATABASE, Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS words (engword TEXT PRIMARY KEY, id INTEGER, suggestions TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS texts (id INTEGER PRIMARY KEY, text TEXT)");
        return db;
    }

    /** Stores [suggestion..., word] under its last entry, the English word. */
    public static synchronized void storemalay(JSONArray suggestions, int id, Context context)
            throws JSONException {
        SQLiteDatabase db = open(context);
        try {
            db.execSQL("INSERT OR REPLACE INTO words (engword, id, suggestions) VALUES (?, ?, ?)",
                    new Object[] {suggestions.getString(suggestions.length() - 1), id,
                            suggestions.toString()});
        } finally {
            db.close();
        }
    }

    /** The stored [suggestion..., word] of an English word, or an empty array. */
    public static synchronized JSONArray dbexist(String word, Context context) {
        SQLiteDatabase db = open(context);
        Cursor cursor = db.rawQuery("SELECT suggestions FROM words WHERE engword = ?",
                new String[] {word});
        try {
            return cursor.moveToFirst() ? new JSONArray(cursor.getString(0)) : new JSONArray();
        } catch (JSONException e) {
            return new JSONArray();
        } finally {
            cursor.close();
            db.close();
        }
    }

    /** Saves a text under the id. */
    public static synchronized void setdbdata(String text, int id, Context context) {
        SQLiteDatabase db = open(context);
        try {
            db.execSQL("INSERT OR REPLACE INTO texts (id, text) VALUES (?, ?)",
                    new Object[] {id, text});
        } finally {
            db.close();
        }
    }

    /** Keeps the current text of the editor. */
    public static void setPubeditval(String text) {
        pubeditval = text;
    }
}
