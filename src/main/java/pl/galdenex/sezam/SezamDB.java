/*
 * Stores Przelew records in one SQLite table, przelewy, inside sezam.db. open() must run before
 * any other call, since it creates the helper and assigns db. RecordToParams and
 * CursorPrzelewToRecord map object fields to and from column names, and those names must match
 * both the columns array and the CREATE TABLE in DatabaseHelper. List queries return open cursors
 * sorted by data_wpr descending, and the caller is responsible for closing them.
 */
package pl.galdenex.sezam;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SezamDB {

	private static final String DB_NAME = "sezam.db";
	private static final int DB_VERSION = 1;
	
	private Context context;
	private SQLiteDatabase db;
	private DatabaseHelper dbHelper; 
	
	public SezamDB(Context ctx) {
		context = ctx;
	}
	
	public SezamDB open() {
		// A new helper is built on each open(). onCreate builds the table only when the database
		// file does not exist yet.
		dbHelper = new DatabaseHelper(context, DB_NAME, null, DB_VERSION);
		try {
			// If a writable handle cannot be opened, falls back to a read-only one. In that case
			// the insert, update and delete methods will fail.
			db = dbHelper.getWritableDatabase();
		} catch (SQLException e) {
			db = dbHelper.getReadableDatabase();
		}
		return this;
	}
	
	public void close() {
		// Requires a prior open(), because dbHelper is null until then.
		dbHelper.close();
	}
	
	public void delete() {
		context.deleteDatabase(DB_NAME);
	}
	
	/**
	 * Includes _id, which Android's CursorAdapter requires when the cursors from the list queries
	 * are bound to a list.
	 */
	private String[] columns = new String[] { "_id", "refid", "paczka", "guid", "data_wpr", "data_wys", "data_ode", "data_zre", "status", "typ", "nad_nazwa1", "nad_nazwa2", "nad_adres1", "nad_adres2", "odb_nazwa1", "odb_nazwa2", "odb_adres1", "odb_adres2", "rachunek", "tytul", "kod", "kwota", "opis" };
	
	/**
	 * _id is left out, so inserts get an AUTOINCREMENT id and updates never change a row's key.
	 */
	private ContentValues RecordToParams(Przelew r) {
		  ContentValues v = new ContentValues();
		  v.put("refid", r.getRefid());
		  v.put("paczka", r.getPaczka());
		  v.put("guid", r.getGuid());
		  v.put("data_wpr", r.getDataWpr());
		  v.put("data_wys", r.getDataWys());
		  v.put("data_ode", r.getDataOde());
		  v.put("data_zre", r.getDataZre());
		  v.put("status", r.getStatus());
		  v.put("typ", r.getTyp());
		  v.put("nad_nazwa1", r.getNadNazwa1());
		  v.put("nad_nazwa2", r.getNadNazwa2());
		  v.put("nad_adres1", r.getNadAdres1());
		  v.put("nad_adres2", r.getNadAdres2());
		  v.put("odb_nazwa1", r.getOdbNazwa1());
		  v.put("odb_nazwa2", r.getOdbNazwa2());
		  v.put("odb_adres1", r.getOdbAdres1());
		  v.put("odb_adres2", r.getOdbAdres2());
		  v.put("rachunek", r.getRachunek());
		  v.put("tytul", r.getTytul());
		  v.put("kod", r.getKod());
		  v.put("kwota", r.getKwota());
		  v.put("opis", r.getOpis());
		  return v;
	}

	/**
	 * The cursor must already be positioned on a row. Each column is looked up by name, so the
	 * cursor needs every listed column, as the columns projection provides.
	 */
	public Przelew CursorPrzelewToRecord(Cursor c) {
		Przelew p = new Przelew();
		  p.setId(c.getLong(c.getColumnIndex("_id")));
		  p.setRefid(c.getLong(c.getColumnIndex("refid")));
		  p.setPaczka(c.getLong(c.getColumnIndex("paczka")));
		  p.setGuid(c.getString(c.getColumnIndex("guid")));
		  p.setDataWpr(c.getString(c.getColumnIndex("data_wpr")));
		  p.setDataWys(c.getString(c.getColumnIndex("data_wys")));
		  p.setDataOde(c.getString(c.getColumnIndex("data_ode")));
		  p.setDataZre(c.getString(c.getColumnIndex("data_zre")));
		  p.setStatus(c.getString(c.getColumnIndex("status")));
		  p.setTyp(c.getString(c.getColumnIndex("typ")));
		  p.setNadNazwa1(c.getString(c.getColumnIndex("nad_nazwa1")));
		  p.setNadNazwa2(c.getString(c.getColumnIndex("nad_nazwa2")));
		  p.setNadAdres1(c.getString(c.getColumnIndex("nad_adres1")));
		  p.setNadAdres2(c.getString(c.getColumnIndex("nad_adres2")));
		  p.setOdbNazwa1(c.getString(c.getColumnIndex("odb_nazwa1")));
		  p.setOdbNazwa2(c.getString(c.getColumnIndex("odb_nazwa2")));
		  p.setOdbAdres1(c.getString(c.getColumnIndex("odb_adres1")));
		  p.setOdbAdres2(c.getString(c.getColumnIndex("odb_adres2")));
		  p.setRachunek(c.getString(c.getColumnIndex("rachunek")));
		  p.setTytul(c.getString(c.getColumnIndex("tytul")));
		  p.setKod(c.getString(c.getColumnIndex("kod")));
		  p.setKwota(c.getDouble(c.getColumnIndex("kwota")));
		  p.setOpis(c.getString(c.getColumnIndex("opis")));
		  return p;
	}
	
	public boolean PrzelewDodaj(Przelew r) {
	  ContentValues v = RecordToParams(r);
	  // insert returns the new row id or -1 on failure, for example when a NOT NULL column such as
	  // guid is null. AUTOINCREMENT ids start at 1, so > 0 means the insert succeeded.
	  return (db.insert("przelewy", null, v) > 0);
	}

	public boolean PrzelewPopraw(Przelew r) {
	  // The id is numeric, so it is concatenated without quoting. The result is true only if at
	  // least one row matched.
	  String where = "_id = " + r.getId();
	  ContentValues v = RecordToParams(r);
	  return (db.update("przelewy", v, where, null) > 0);
	}

	public boolean PrzelewUsun(Long id) {
	  // A null id produces "_id = null", which matches no row in SQL, so the method returns false.
	  String where = "_id = " + id;
	  return (db.delete("przelewy", where, null) > 0);
	}

	/**
	 * where is raw SQL without arguments, and null selects all rows. Only the first row is read,
	 * null is returned when nothing matches, and the cursor is closed before returning.
	 */
	public Przelew PrzelewPobierz(String where) {
		Przelew p = null;
		Cursor cursor = db.query("przelewy", columns, where, null, null, null, null);
		if ((cursor != null) && cursor.moveToFirst())
			p = CursorPrzelewToRecord(cursor);
		if (cursor != null)
			cursor.close();
		return p;
	}

	/**
	 * A null guid becomes the text "null" through String.valueOf. A value like O'Neil becomes
	 * 'O''Neil'.
	 */
	public Przelew PrzelewPobierzPoGuid(String guid) {
		// quotes doubled so the value stays inside the SQL string literal
		String where = "guid = '" + String.valueOf(guid).replace("'", "''") + "'";
		return PrzelewPobierz(where);
	}
	
	/**
	 * Quotes are escaped the same way as in PrzelewPobierzPoGuid. The cursor is returned open, and
	 * the caller must close it.
	 */
	public Cursor PrzelewyPobierzPoStatusie(String status) {
	  String where = "status = '" + String.valueOf(status).replace("'", "''") + "'";
	  return db.query("przelewy", columns, where, null, null, null, ORDER);
	}
	
	public Cursor PrzelewyPobierz() {
	    
	  return db.query("przelewy", columns, null, null, null, null, ORDER);
	}
	
	/**
	 * data_wpr is TEXT, so sorting is lexical. It matches chronological order only for layouts
	 * like yyyy-MM-dd HH:mm:ss, the format of Tools.Now.
	 */
	private static final String ORDER = "data_wpr DESC";
	
	private static class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {
			String s = "CREATE TABLE przelewy (";
			s += " _id INTEGER PRIMARY KEY AUTOINCREMENT,"; 
			s += " refid INTEGER,";
			s += " paczka INTEGER,";
			s += " guid TEXT NOT NULL,";
			s += " data_wpr TEXT NOT NULL,";
			s += " data_wys TEXT,";
			s += " data_ode TEXT,";
			s += " data_zre TEXT,";
			s += " status TEXT NOT NULL,";
			s += " typ TEXT NOT NULL,";
			s += " nad_nazwa1 TEXT NOT NULL,";
			s += " nad_nazwa2 TEXT,";
			s += " nad_adres1 TEXT NOT NULL,";
			s += " nad_adres2 TEXT,";
			s += " odb_nazwa1 TEXT NOT NULL,";
			s += " odb_nazwa2 TEXT,";
			s += " odb_adres1 TEXT NOT NULL,";
			s += " odb_adres2 TEXT,";
			s += " rachunek TEXT NOT NULL,";
			s += " tytul TEXT NOT NULL,";
			s += " kod TEXT,";
			// Rows inserted without kwota read back as 0.0 through getDouble.
			s += " kwota REAL DEFAULT 0.0,";
			s += " opis TEXT";
			s += ");";
			db.execSQL(s);
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			String s = "";
			
			db.execSQL(s);
			
		}
		
	}
	
}
