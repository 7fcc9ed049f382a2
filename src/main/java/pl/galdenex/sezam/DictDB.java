/*
 * Keeps a local, editable list of payees (odbiorcy) in its own SQLite file and maps rows to
 * Odbiorca objects and back. open must run first: it creates the helper, which builds the table on
 * first use, and sets db, which every other method except delete uses. Inserts and updates go
 * through RecordToParams and reads go through CursorOdbiorcaToRecord; the write methods report
 * success as a boolean.
 */
package pl.galdenex.sezam;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DictDB {

    private static final String DB_NAME = "S2DICT.SDB";
    private static final int DB_VERSION = 1;

    private Context context;
    private SQLiteDatabase db;
    /**
     * Every read selects these columns; CursorOdbiorcaToRecord looks them up by name, so their
     * order here does not matter.
     */
    private String[] columns = {"_id","identyfikator","nazwa1","nazwa2","adres1","adres2","rachunek","opis"};
    private DatabaseHelper dbHelper;

    public DictDB(Context context) {
        this.context = context;
    }

    public DictDB open() {
        dbHelper = new DatabaseHelper(context, DB_NAME, null, DB_VERSION);
        try {
            // If no writable handle can be obtained, a read-only one is used; reads still work,
            // but writes cannot succeed.
            db = dbHelper.getWritableDatabase();
        } catch (SQLException e) {
            db = dbHelper.getReadableDatabase();
        }
        return this;
    }

    public void close() {
        dbHelper.close();
    }
    public void delete() {
        context.deleteDatabase(DB_NAME);
    }
    private static class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context, String name,
                              SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // identyfikator, nazwa1, adres1 and rachunek are NOT NULL, so an Odbiorca with null in
            // any of them cannot be inserted.
            db.execSQL("CREATE TABLE odbiorcy ( _id INTEGER PRIMARY KEY AUTOINCREMENT, identyfikator TEXT NOT NULL, nazwa1 TEXT NOT NULL," +
                    " nazwa2 TEXT, adres1 TEXT NOT NULL, adres2 TEXT, rachunek TEXT NOT NULL, opis TEXT);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("");
        }
    }

    /**
     * _id is left out, so inserts get a new AUTOINCREMENT id and updates never change an existing
     * one.
     */
    private ContentValues RecordToParams(Odbiorca r){
        ContentValues v = new ContentValues();
        v.put("identyfikator", r.getIdentyfikator());
        v.put("nazwa1",r.getNazwa1());
        v.put("nazwa2", r.getNazwa2());
        v.put("adres1", r.getAdres1());
        v.put("adres2", r.getAdres2());
        v.put("rachunek", r.getRachunek());
        v.put("opis", r.getOpis());
        return v;
    }

    public Odbiorca CursorOdbiorcaToRecord(Cursor c)
    {
        Odbiorca o =  new Odbiorca();
        o.setId(c.getLong(c.getColumnIndex("_id")));
        o.setIdentyfikator(c.getString(c.getColumnIndex("identyfikator")));
        o.setNazwa1(c.getString(c.getColumnIndex("nazwa1")));
        o.setNazwa2(c.getString(c.getColumnIndex("nazwa2")));
        o.setAdres1(c.getString(c.getColumnIndex("adres1")));
        o.setAdres2(c.getString(c.getColumnIndex("adres2")));
        o.setRachunek(c.getString(c.getColumnIndex("rachunek")));
        o.setOpis(c.getString(c.getColumnIndex("opis")));
        return o;
    }
    public boolean OdbiorcaDodaj(Odbiorca r) {
        ContentValues v = RecordToParams(r);
        // insert returns the new row id or -1 on error, so any successful insert gives true.
        return (db.insert("odbiorcy", null, v) > 0 );
    }
    public boolean OdbiorcaPopraw(Odbiorca r) {
        String where = "_id = " + r.getId();
        ContentValues v = RecordToParams(r);
        // update returns the number of changed rows; that is 0 when no row has this id, which
        // gives false.
        return (db.update("odbiorcy", v, where, null) > 0);
    }
    public boolean OdbiorcaUsun(Long id) {
        String where = "_id = " + id;
        return (db.delete("odbiorcy", where, null) > 0);
    }
     public Odbiorca OdbiorcaPobierz(String where)
     {
         // where goes in as a raw selection with no arguments; null selects the whole table, and
         // only the first row is returned.
         Cursor cursor =  db.query("odbiorcy", columns, where, null, null, null, null);
         Odbiorca o = null;
         if (cursor != null)
         {
             if (cursor.moveToFirst()) {
                 o = CursorOdbiorcaToRecord(cursor);
             }
             cursor.close();
         }
         return o;
     }
     public List<Odbiorca> OdbiorcaLista(String identyfikator) {
         String where = "identyfikator LIKE ?";
         // The search text is upper-cased and wrapped in %, e.g. "kow" becomes "%KOW%", which
         // matches it anywhere in identyfikator.
         String[] whereArgs = {"%" + identyfikator.toUpperCase() + "%"};
         Cursor cursor =  db.query("odbiorcy", columns, where, whereArgs, null, null, null);
         List<Odbiorca> lista = new ArrayList<Odbiorca>();
         if (cursor != null)
         {
             if (cursor.moveToFirst()) {
                 do {
                     lista.add(CursorOdbiorcaToRecord(cursor));
                 } while (cursor.moveToNext());
             }
             cursor.close();
         }
         return lista;
     }

     public Cursor OdbiorcyPobierz() {
        // Returns the open cursor sorted by identyfikator; the caller owns it and must close it.
        return db.query("odbiorcy", columns, null, null,
               null, null, "identyfikator");
     }

}
