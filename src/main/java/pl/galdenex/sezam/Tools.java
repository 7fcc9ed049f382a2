/*
 * Static helpers for Base64 and markup text encoding, timestamps and GUID strings, number and
 * digit checks, and date parsing. The lookup helpers each create a CoreDBAdapter, open it, run one
 * query and close it before returning, so every call uses its own short-lived connection.
 */
package pl.galdenex.sezam;

import android.content.Context;
import android.util.Base64;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class Tools {
	
	public static String Base64Encode(String s) {
	    // Base64.DEFAULT inserts line breaks into long output. Bytes use the platform default
	    // charset.
	    return Base64.encodeToString(s.getBytes(), Base64.DEFAULT);
	}

	/**
	 * The reverse of Base64Encode, using the platform default charset. Badly formed input makes
	 * Base64.decode throw IllegalArgumentException.
	 */
	public static String Base64Decode(String s) {
	    byte[] data = Base64.decode(s, Base64.DEFAULT);
	    return new String(data);
	}
	
	/**
	 * Builds a new Telefon on each call, so the GetIMEI fallback chain runs every time.
	 */
	public static String getIMEI(Context context) {
		Telefon t = new Telefon(context);
		return t.GetIMEI();
	}
	
	/**
	 * Escapes text for markup and replaces Polish letters with numeric character references (Unicode
	 * code points).
	 */
	public static String XmlEncode(String s) {
		
		String result = s;
		// & must be replaced first. Otherwise the & of each later "&lt;" or "&#261;" would be
		// escaped again, turning "<" into "&amp;lt;".
		result = result.replace("&", "&amp;");
		result = result.replace("<", "&lt;");
		result = result.replace(">", "&gt;");
		
		// Decimal code points, for example ą is U+0105, which is 261.
		result = result.replace("ą", "&#261;");
		result = result.replace("ę", "&#281;");
		result = result.replace("ś", "&#347;");
		result = result.replace("ć", "&#263;");
		result = result.replace("ń", "&#324;");
		result = result.replace("ó", "&#243;");
		result = result.replace("ł", "&#322;");
		result = result.replace("ż", "&#380;");
		result = result.replace("ź", "&#378;");
		
		result = result.replace("Ą", "&#260;");
		result = result.replace("Ę", "&#280;");
		result = result.replace("Ś", "&#346;");
		result = result.replace("Ć", "&#262;");
		result = result.replace("Ń", "&#323;");
		result = result.replace("Ó", "&#211;");
		result = result.replace("Ł", "&#321;");
		result = result.replace("Ż", "&#379;");
		result = result.replace("Ź", "&#377;");
		
		return result;
		
	}
	
	/**
	 * Uses local time and a new formatter per call. The fixed-width layout sorts lexically in time
	 * order, which SezamDB's ORDER on data_wpr depends on.
	 */
	public static String Now() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    Date d = new Date();
	    return sdf.format(d);
	}
	
	/**
	 * A random UUID in braces, 38 characters in total.
	 */
	public static String Guid() {
	    return "{" + UUID.randomUUID().toString() + "}";
	}
	
	/**
	 * True when Double.parseDouble reads the text, e.g. "12.50"; false for "12,50" or "abc".
	 */
	public static boolean JestLiczba(String s) {
		try {
			Double.parseDouble(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Removes every non-digit, so "12 3456-78" becomes "12345678". A null argument throws.
	 */
	public static String TylkoCyfry(String s) {
		return s.replaceAll("\\D+","");
	}
	
	/**
	 * Returns null after printing the stack trace when the text is unparseable. parse reads only a
	 * leading yyyy-MM-dd, so trailing text such as a time part is ignored.
	 */
	public static Date StrToDate(String s) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date data = null;
		try {
			data = format.parse(s);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return data;
	}
	
	public static String NazwaOddzialu(Context context, String nr_rachunku) {
		CoreDBAdapter coreDBAdapter = new CoreDBAdapter(context);
		coreDBAdapter.dbOpen();
		Oddzial oddzial = coreDBAdapter.OddzialPobierzZRachunku(nr_rachunku);
		coreDBAdapter.dbClose();
		// Returned when no record matches the number. Otherwise the name and address are joined
		// with a newline.
		String nazwa = "Brak oddziału banku";
		if (oddzial != null)
			nazwa = oddzial.getNazwaOddzialu() + "\n" + oddzial.getAdres();
		return nazwa;
	}
	
	/**
	 * The adapter is closed before returning, so the list must not depend on an open connection.
	 */
	public static List<String> ListaMiast(Context context) {
		CoreDBAdapter coreDBAdapter = new CoreDBAdapter(context);
		coreDBAdapter.dbOpen();
		List<String> lista = coreDBAdapter.ListaMiast();
		coreDBAdapter.dbClose();
		return lista;
	}

	public static List<Urzad> ListaUrzedow(Context context, String miasto) {
		CoreDBAdapter coreDBAdapter = new CoreDBAdapter(context);
		coreDBAdapter.dbOpen();
		List<Urzad> lista = coreDBAdapter.ListaUrzedow(miasto);
		coreDBAdapter.dbClose();
		return lista;
	}

	public static List<Rachunek> ListaRachunkow(Context context, String idUrzedu) {
		CoreDBAdapter coreDBAdapter = new CoreDBAdapter(context);
		coreDBAdapter.dbOpen();
		List<Rachunek> lista = coreDBAdapter.ListaRachunkow(idUrzedu);
		coreDBAdapter.dbClose();
		return lista;
	}

	public static List<Deklaracja> ListaDeklaracji(Context context, String Typ) {
		CoreDBAdapter coreDBAdapter = new CoreDBAdapter(context);
		coreDBAdapter.dbOpen();
		List<Deklaracja> lista = coreDBAdapter.ListaDeklaracji(Typ);
		coreDBAdapter.dbClose();
		return lista;
	}
	
}
