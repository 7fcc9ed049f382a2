/*
 * Gives the Robolectric screen tests short helpers: the test application, the dictionary database,
 * typing into and reading views, picking spinner items, the latest alert and transfers read from
 * or inserted into SezamDB. The spinner and wait helpers idle the main looper, so posted callbacks
 * such as selection listeners and dialogs run before a test checks state.
 */
package pl.galdenex.sezam;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers shared by the screen tests. */
class Ekran {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Builds the dictionary database as MainActivity does behind the licence gate. */
    static void slownik() {
        new CoreDBAdapter(app()).createDatabase();
    }

    static void wpisz(Activity a, int id, String tekst) {
        ((EditText) a.findViewById(id)).setText(tekst);
    }

    static String tekst(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Selects the spinner item that starts with the given text and lets its listener run. */
    static void wybierz(Activity a, int id, String poczatek) {
        Spinner sp = (Spinner) a.findViewById(id);
        for (int n = 0; n < sp.getCount(); n++) {
            // Every matching item is selected in turn, so with several matches the last one wins.
            // With no match the selection is left as it was.
            if (sp.getItemAtPosition(n).toString().startsWith(poczatek)) sp.setSelection(n);
        }
        // Idling the main looper delivers the pending onItemSelected call before the test goes on.
        shadowOf(getMainLooper()).idle();
    }

    static String komunikat() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when no dialog has been shown yet.
        return d == null ? null : shadowOf(d).getMessage().toString();
    }

    /** Waits for work on a background thread, idling the main looper meanwhile. */
    static void czekaj(BooleanSupplier warunek) throws InterruptedException {
        // Tries up to 200 rounds of 50 ms, about 10 seconds, before giving up.
        for (int n = 0; n < 200 && !warunek.getAsBoolean(); n++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        // On a timeout the failure message carries the latest dialog text, showing what the screen
        // reported.
        assertTrue("ostatni komunikat: " + komunikat(), warunek.getAsBoolean());
    }

    static List<Przelew> przelewy() {
        // open() returns the adapter itself, so it is chained with the constructor.
        SezamDB db = new SezamDB(app()).open();
        List<Przelew> lista = new ArrayList<>();
        // Collects every row PrzelewyPobierz returns, in cursor order, each turned into a record
        // by CursorPrzelewToRecord.
        Cursor c = db.PrzelewyPobierz();
        while (c.moveToNext()) lista.add(db.CursorPrzelewToRecord(c));
        c.close();
        db.close();
        return lista;
    }

    /**
     * Inserts a transfer with fixed sender, recipient and account, plus the given type, status,
     * amount and title, and returns the record handed to PrzelewDodaj.
     */
    static Przelew dodajPrzelew(String typ, String status, double kwota, String tytul) {
        Przelew p = new Przelew();
        p.setId(0L);
        p.setGuid(Tools.Guid());
        p.setDataWpr(Tools.Now());
        p.setStatus(status);
        p.setTyp(typ);
        p.setNadNazwa1("Jan Kowalski");
        p.setNadNazwa2("");
        p.setNadAdres1("ul. Polna 1");
        p.setNadAdres2("00-001 Warszawa");
        p.setOdbNazwa1("Odbiorca");
        p.setOdbNazwa2("");
        p.setOdbAdres1("ul. Leśna 2");
        p.setOdbAdres2("");
        p.setRachunek("60102010260000123456789012");
        p.setTytul(tytul);
        p.setKwota(kwota);
        p.setOpis("");
        SezamDB db = new SezamDB(app()).open();
        db.PrzelewDodaj(p);
        db.close();
        return p;
    }
}
