/*
 * Builds the dictionary database file S2CORE.SDB from the SQL script in the app assets, once:
 * createDataBase does nothing when the file already exists. onCreate and onUpgrade are empty, so
 * all tables and rows come from that script.
 */
package pl.galdenex.sezam;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the dictionary database of banks and tax offices. createDataBase builds it once from the
 * SQL script shipped in the assets.
 */
public class CoreDBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "S2CORE.SDB";
    private static final String DB_SCRIPT = "core.sql";
    private static final int DB_VERSION = 1;

    private final Context mContext;

    public CoreDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        mContext = context;
    }

    public void createDataBase() throws IOException {
        if (mContext.getDatabasePath(DB_NAME).exists()) return;

        // skrypt z assets: instrukcje rozdzielone średnikiem na końcu linii
        ByteArrayOutputStream bufor = new ByteArrayOutputStream();
        InputStream is = mContext.getAssets().open(DB_SCRIPT);
        try {
            byte[] b = new byte[4096];
            for (int n; (n = is.read(b)) > 0; ) bufor.write(b, 0, n);
        } finally {
            is.close();
        }

        // getWritableDatabase creates the empty file. The transaction then applies the whole
        // script or, if a statement throws, none of it.
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // A statement ends at a semicolon that closes a line, so a semicolon inside a line
            // stays part of its statement. Blank pieces, such as whatever follows the last
            // statement, are skipped.
            for (String sql : bufor.toString("UTF-8").split(";\\s*\\n")) {
                if (!sql.trim().isEmpty()) db.execSQL(sql);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            // The helper is closed once the script has run, so later users must open the database
            // again.
            close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
