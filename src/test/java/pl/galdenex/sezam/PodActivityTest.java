/*
 * Checks PodActivity, the tax transfer form. setUp stores the sender's name, address and NIP in
 * the settings, then fills the recipient, account and amount that both tests share. One test saves
 * a valid transfer and checks its stored title in both forms; the other enters bad values and
 * checks the combined error message and that nothing was stored.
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
public class PodActivityTest {

    private PodActivity a;

    @Before
    public void setUp() {
        slownik();
        Ustawienia u = new Ustawienia(app());
        u.setNazwa("Jan Kowalski");
        u.setAdres("ul. Polna 1");
        u.setNip("1234563218");
        a = Robolectric.buildActivity(PodActivity.class).setup().get();
        wpisz(a, R.id.edOdbNazwa1, "Urząd Miasta");
        wpisz(a, R.id.edOdbAdres1, "pl. Ratuszowy 1");
        wpisz(a, R.id.edRachunek, "30101010100014712222100000");
        wpisz(a, R.id.edKwota, "99.50");
    }

    @Test
    public void typedTaxTransferIsSavedWithItsTitle() {
        wybierz(a, R.id.spTypID, "N");
        // Choosing ID type N fills the ID field with the NIP held in the settings.
        assertEquals("1234563218", tekst(a, R.id.edID));
        wybierz(a, R.id.spTypOkresu, "M");
        // With period type M, "2403" becomes 24M03 in the title: the year 24, the type letter M,
        // then the month 03.
        wpisz(a, R.id.edOkres, "2403");
        wpisz(a, R.id.edSymbol, "PIT-5L");
        a.btnZapiszClick(null);
        assertTrue(a.isFinishing());

        List<Przelew> lista = przelewy();
        assertEquals(1, lista.size());
        Przelew p = lista.get(0);
        assertEquals("POD", p.getTyp());
        // The title fields are joined with | and end with an empty free-text field. The Elixir
        // form puts each field after its label: /TI/, /OKR/, /SFP/ and /TXT/.
        assertEquals("N1234563218|24M03|PIT-5L|", p.getTytul());
        assertEquals("/TI/N1234563218/OKR/24M03/SFP/PIT-5L/TXT/", p.getTytulElixir());
        assertEquals("30101010100014712222100000", p.getRachunek());
        assertEquals("Urząd Miasta", p.getOdbNazwa1());
        // An unused second name line is stored as an empty string, not as null.
        assertEquals("", p.getOdbNazwa2());
    }

    @Test
    public void wrongPeselAndEmptySymbolAreBothReported() {
        wybierz(a, R.id.spTypID, "P");
        wpisz(a, R.id.edID, "44051401358");
        wpisz(a, R.id.edOkres, "24");
        wpisz(a, R.id.edKwota, "99,50");
        a.btnZapiszClick(null);
        // The two-digit period draws no error, while the PESEL, the empty symbol and the comma in
        // the amount are each reported.
        assertEquals("\nniepoprawny PESEL\npuste pole: symbol formularza\nniepoprawna kwota", komunikat());
        assertTrue(przelewy().isEmpty());
    }
}
