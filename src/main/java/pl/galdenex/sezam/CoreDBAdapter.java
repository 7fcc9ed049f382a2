/*
 * Reads bank, branch, tax office, account and declaration data from a SQLite database managed by
 * CoreDBHelper, using only a readable handle. A caller constructs the adapter, calls
 * createDatabase, then dbOpen, then the lookup and list methods, and finally dbClose; every query
 * uses mDb, which only dbOpen sets. Single lookups return the first matching row or null, and list
 * methods return a list that may be empty. Looking up a bank by account number goes through
 * OddzialPobierzZRachunku, which may redirect an old branch number through the banki_zamienniki
 * table before the branch and then its bank are read.
 */
package pl.galdenex.sezam;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CoreDBAdapter {

    protected static final String TAG = CoreDBAdapter.class.getSimpleName();
    private CoreDBHelper mDbHelper;
    /**
     * Null until dbOpen succeeds; every query method dereferences it, so calling one earlier
     * throws NullPointerException.
     */
    private SQLiteDatabase mDb;
    private final Context mContext;
    public CoreDBAdapter(Context context) {
        this.mContext = context;
        mDbHelper = new CoreDBHelper(mContext);
    }

    public CoreDBAdapter createDatabase() throws SQLException {
        try {
            mDbHelper.createDataBase();
        } catch (IOException mIOException) {
            Log.e(TAG, mIOException.toString() + "  UnableToCreateDatabase");
            // Error is not an Exception, so a caller's catch (Exception) will not stop it; the
            // IOException text reaches only the log.
            throw new Error("UnableToCreateDatabase");
        }
        return this;
    }

    public CoreDBAdapter dbOpen() throws SQLException {
        try {
            mDb = mDbHelper.getReadableDatabase();
        } catch (SQLException mSQLException) {
            Log.e(TAG, "open >>" + mSQLException.toString());
            // The exception is logged and rethrown unchanged, and mDb keeps its earlier value.
            throw mSQLException;
        }
        return this;
    }

    public void dbClose() {
        mDbHelper.close();
    }
    // funkcje pobierające rekordy z tabel
    public Bank CursorToBank(Cursor c)
    {
        return new Bank(c.getString(c.getColumnIndex("nr_banku")),c.getString(c.getColumnIndex("nazwa_banku")));
    }
    public Oddzial CursorToOddzial(Cursor c)
    {
        return new Oddzial(c.getString(c.getColumnIndex("nr_oddzialu")),c.getString(c.getColumnIndex("nr_banku")),
                c.getString(c.getColumnIndex("nazwa_oddzialu")), c.getString(c.getColumnIndex("adres")));
    }
    public Zamiennik CursorToZamiennik(Cursor c)
    {
        return new Zamiennik(c.getString(c.getColumnIndex("nr_oddzialu")),c.getString(c.getColumnIndex("nowy_nr_oddzialu")));
    }
    public Bank BankPobierz(String nr_banku)
    {
        Bank lbank = null;
        String query = "SELECT *  FROM banki WHERE nr_banku = ?";
        // With a null argument, String.valueOf binds the four-letter text "null" instead of
        // failing.
        Cursor cursor = mDb.rawQuery(query, new String[]{String.valueOf(nr_banku)});
        if (cursor != null) {
            // Only the first row is read if several rows share the number; an empty result leaves
            // lbank null.
            if (cursor.moveToFirst()) {
                lbank = CursorToBank(cursor);
            }
            cursor.close();
        }
        return lbank;
    }
    public Bank BankPobierzZRachunku(String rachunek)
    {
        Bank lbank = null;
        // Two steps: the account number gives the branch, and the branch's nr_banku gives the
        // bank; a missing branch returns null at once.
        Oddzial loddzial = OddzialPobierzZRachunku(rachunek);
        if (loddzial != null)
        {
           lbank = BankPobierz(loddzial.getNrBanku());
        }
        return lbank;
    }
    public Oddzial OddzialPobierz(String nr_oddzialu)
    {
        Oddzial loddzial = null;
        String query = "SELECT *  FROM banki_oddzialy WHERE nr_oddzialu = ?";
        Cursor cursor = mDb.rawQuery(query, new String[]{String.valueOf(nr_oddzialu)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                loddzial = CursorToOddzial(cursor);
            }
            cursor.close();
        }
        return loddzial;
    }
    public Oddzial OddzialPobierzZRachunku(String rachunek)
    {
        String s = Tools.TylkoCyfry(rachunek);
        String nr_oddzialu = "";
        // Characters 3 to 10 of the cleaned number form the branch number, e.g. cleaned text
        // "1210203040..." gives "10203040"; with fewer than 10 characters the number stays empty
        // and the lookups below still run.
        if (s.length() >= 10) nr_oddzialu = s.substring(2,10);
          // sprawdzam, czy taki oddzial nie jest zastapiony przez inny nadajac mu nowy nr
        Zamiennik zamiennik = ZamiennikPobierz(nr_oddzialu);
        // The replacement is applied once; the new number is not checked against banki_zamienniki
        // again.
        if (zamiennik != null) nr_oddzialu = zamiennik.getNowyNrOddzialu();
        return OddzialPobierz(nr_oddzialu);
    }
    public Zamiennik ZamiennikPobierz(String nr_oddzialu)
    {
        Zamiennik lzamiennik = null;
        String query = "SELECT *  FROM banki_zamienniki WHERE nr_oddzialu = ?";
        Cursor cursor = mDb.rawQuery(query, new String[]{String.valueOf(nr_oddzialu)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                lzamiennik = CursorToZamiennik(cursor);
            }
            cursor.close();
        }
        return lzamiennik;
    }

    // funkcje pobierające listy
    public Urzad CursorToUrzad(Cursor c)
    {
        return new Urzad(c.getString(c.getColumnIndex("id_us")), c.getString(c.getColumnIndex("nazwa")),
                c.getString(c.getColumnIndex("adres")), c.getString(c.getColumnIndex("miasto")));
    }
    public Rachunek CursorToRachunek(Cursor c)
    {
        return new Rachunek(c.getString(c.getColumnIndex("nr_rachunku")), c.getString(c.getColumnIndex("id_us")),
                c.getString(c.getColumnIndex("typ")));
    }
    public Deklaracja CursorToDeklaracja(Cursor c)
    {
        return new Deklaracja(c.getString(c.getColumnIndex("nr_deklaracji")), c.getString(c.getColumnIndex("typ")),
                c.getString(c.getColumnIndex("okres")));
    }


    public List<String> ListaMiast() {
        List<String> lista = new ArrayList<String>();
        String query = "SELECT DISTINCT miasto  FROM us ORDER BY miasto";
        Cursor cursor = mDb.rawQuery(query, null);
        if (cursor != null)
        {
            // moveToFirst is false on an empty result, so the do-while body never reads a missing
            // row and the method returns an empty list, never null.
            if (cursor.moveToFirst()) {
                do {
                    // Column 0 is miasto, the only selected column; DISTINCT with ORDER BY gives
                    // each city once, sorted.
                    lista.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return lista;
    }
    public List<Urzad> ListaUrzedow(String miasto) {
        List<Urzad> lista = new ArrayList<Urzad>();
        String query = "SELECT *  FROM us WHERE miasto = ? ORDER BY nazwa";
        Cursor cursor = mDb.rawQuery(query, new String[]{String.valueOf(miasto)});
        if (cursor != null)
        {
            if (cursor.moveToFirst()) {
                do {
                    lista.add(CursorToUrzad(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return lista;
    }
    public List<Rachunek> ListaRachunkow(String id_us) {
        List<Rachunek> lista = new ArrayList<Rachunek>();
        // Accounts come back sorted by their typ text, not by number.
        String query = "SELECT *  FROM us_rachunki WHERE id_us = ? ORDER BY typ";
        Cursor cursor = mDb.rawQuery(query, new String[]{String.valueOf(id_us)});
        if (cursor != null)
        {
            if (cursor.moveToFirst()) {
                do {
                    lista.add(CursorToRachunek(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return lista;
    }
    public List<Deklaracja> ListaDeklaracji(String typ) {
        List<Deklaracja> lista = new ArrayList<Deklaracja>();
        // Declarations of one typ, sorted by nr_deklaracji as text.
        String query = "SELECT *  FROM us_deklaracje WHERE typ = ?" +
                " ORDER BY nr_deklaracji";
        Cursor cursor = mDb.rawQuery(query, new String[]{String.valueOf(typ)});
        if (cursor != null)
        {
            if (cursor.moveToFirst()) {
                do {
                    lista.add(CursorToDeklaracja(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return lista;
    }
}
