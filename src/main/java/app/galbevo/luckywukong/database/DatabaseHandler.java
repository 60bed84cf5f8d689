package app.galbevo.luckywukong.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A log of daily login bonus claims, one row a claim with the day it was made on. The bonus is
 * offered again on a day with no claim. Each call opens the database and closes it again, since
 * the screens that make one keep no hold of it.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "luckywukong.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_DAILY_LOG = "daily_log";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_DAILY_LOG
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT, log_key TEXT, log_date TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DAILY_LOG);
        onCreate(db);
    }

    /**
     * Records a claim under key with today's date.
     */
    public void addLog(String key) {
        ContentValues values = new ContentValues();
        values.put("log_key", key);
        values.put("log_date", today());
        getWritableDatabase().insert(TABLE_DAILY_LOG, null, values);
        close();
    }

    /**
     * True while no claim is logged for today.
     */
    public boolean eligibleForDailyLoginBonus() {
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT COUNT(*) FROM " + TABLE_DAILY_LOG + " WHERE log_date = ?", new String[]{today()});
        try {
            cursor.moveToFirst();
            return cursor.getInt(0) == 0;
        } finally {
            cursor.close();
            close();
        }
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
