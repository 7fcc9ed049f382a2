/*
 * Checks PrzActivity, the ordinary transfer form. The first test searches the payee book, fills
 * the form from the payee found and saves a transfer whose stored fields are then checked. The
 * second test shows several input errors being reported together with nothing saved. setUp stores
 * the sender's name and address in the settings before the activity is built.
 */
package pl.galdenex.sezam;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.*;
import static pl.galdenex.sezam.Ekran.*;

@RunWith(RobolectricTestRunner.class)
public class PrzActivityTest {

    private PrzActivity a;

    @Before
    public void setUp() {
        slownik();
        Ustawienia u = new Ustawienia(app());
        u.setNazwa("Jan Kowalski");
        u.setAdres("ul. Polna 1");
        a = Robolectric.buildActivity(PrzActivity.class).setup().get();
    }

    @Test
    public void payeeFromTheBookFillsTheTransferThatIsSaved() {
        a.btnSzukajClick(null);
        // With nothing typed, the search reports a missing payee and the identifier part of the
        // message is empty.
        assertEquals("Brak odbiorcy o identyfikatorze: ", komunikat());

        Odbiorca o = new Odbiorca();
        o.setIdentyfikator("PKO");
        o.setNazwa1("Firma Sp. z o.o.");
        o.setNazwa2("Oddział");
        o.setAdres1("ul. Długa 5");
        o.setAdres2("00-950 Warszawa");
        o.setRachunek("60102010260000123456789012");
        DictDB db = new DictDB(app()).open();
        // The payee is added after the activity was built, so the search reads the book at click
        // time.
        db.OdbiorcaDodaj(o);
        db.close();

        // Typing only the lower-case fragment "pk" finds the stored "PKO", so the search needs
        // neither the whole identifier nor the same case.
        wpisz(a, R.id.edIdentyfikator, "pk");
        a.btnSzukajClick(null);
        assertEquals("Firma Sp. z o.o.", tekst(a, R.id.edOdbNazwa1));
        assertEquals("00-950 Warszawa", tekst(a, R.id.edOdbAdres2));
        // The account is shown grouped with dashes, yet it is stored below as the plain 26 digits.
        assertEquals("60-1020-1026-0000-1234-5678-9012", tekst(a, R.id.edRachunek));
        assertEquals("PKO BP Centrala\nul. Puławska 15, 02-515 Warszawa", tekst(a, R.id.txtBank));
        wpisz(a, R.id.edTytul, "Faktura 12/2024");
        wpisz(a, R.id.edKwota, "250");
        a.btnZapiszClick(null);
        assertTrue(a.isFinishing());

        List<Przelew> lista = przelewy();
        assertEquals(1, lista.size());
        Przelew p = lista.get(0);
        assertEquals("PRZ", p.getTyp());
        // A saved transfer starts with status WPR.
        assertEquals("WPR", p.getStatus());
        assertEquals("60102010260000123456789012", p.getRachunek());
        // The sender's name comes from the settings, not from the form.
        assertEquals("Jan Kowalski", p.getNadNazwa1());
        assertEquals("Oddział", p.getOdbNazwa2());
        assertEquals("Faktura 12/2024", p.getTytul());
        assertEquals(250f, p.getKwota(), 0.001);
    }

    @Test
    public void emptyTitleAndWrongAccountAreBothReported() {
        wpisz(a, R.id.edOdbNazwa1, "Firma");
        wpisz(a, R.id.edOdbAdres1, "ul. Długa 5");
        wpisz(a, R.id.edRachunek, "61102010260000123456789012");
        // The comma amount is rejected. Errors come in field order: account, title, amount.
        wpisz(a, R.id.edKwota, "1,50");
        a.btnZapiszClick(null);
        assertEquals("\nniepoprawny nr rachunku\npuste pole: tytuł\nniepoprawna kwota", komunikat());
        assertTrue(przelewy().isEmpty());
    }
}
