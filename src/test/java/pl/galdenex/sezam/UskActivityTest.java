/*
 * Checks UskActivity, the tax office transfer form. The office spinner follows the settings, the
 * account chosen sets the tax type and the declaration list, and a full form is saved as a USK
 * transfer. Wrong input is reported field by field with nothing saved. setUp stores the sender,
 * NIP, city and office id before the build, then picks ID type N and period type M.
 */
package pl.galdenex.sezam;

import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.*;
import static pl.galdenex.sezam.Ekran.*;

@RunWith(RobolectricTestRunner.class)
public class UskActivityTest {

    private UskActivity a;

    @Before
    public void setUp() {
        slownik();
        Ustawienia u = new Ustawienia(app());
        u.setNazwa("Jan Kowalski");
        u.setAdres("ul. Polna 1");
        u.setNip("1234563218");
        u.setMiasto("Warszawa");
        u.setIdUs("1472");
        a = Robolectric.buildActivity(UskActivity.class).setup().get();
        wybierz(a, R.id.spTypID, "N");
        wybierz(a, R.id.spTypOkresu, "M");
    }

    @Test
    public void officeAndAccountChooseTheDeclarationsAndTheTransferIsSaved() {
        Spinner urzad = (Spinner) a.findViewById(R.id.spUrzad);
        // The office is preselected from the city and office id stored in the settings.
        assertEquals("Drugi Urząd Skarbowy Warszawa-Śródmieście", urzad.getSelectedItem().toString());
        // The account starting with 60 is the VAT one and offers two declarations; after Kraków is
        // picked, 91 is the CIT one.
        wybierz(a, R.id.spRachunek, "60");
        assertEquals("VAT", tekst(a, R.id.txtRachunekTyp));
        assertEquals(2, ((Spinner) a.findViewById(R.id.spDeklaracja)).getCount());
        wybierz(a, R.id.spMiejscowosc, "Kraków");
        wybierz(a, R.id.spRachunek, "91");
        assertEquals("CIT", tekst(a, R.id.txtRachunekTyp));
        wybierz(a, R.id.spDeklaracja, "CIT-8");

        wpisz(a, R.id.edOkres, "2403");
        wpisz(a, R.id.edKwota, "123.45");
        a.btnZapiszClick(null);
        assertTrue(a.isFinishing());
        List<Przelew> lista = przelewy();
        assertEquals(1, lista.size());
        Przelew p = lista.get(0);
        assertEquals("USK", p.getTyp());
        assertEquals("WPR", p.getStatus());
        // The title is the settings' NIP, the period 2403 as 24M03 and the chosen declaration.
        assertEquals("N1234563218|24M03|CIT-8|", p.getTytul());
        // The account and office come from the Kraków choice, not from the settings.
        assertEquals("91101012700012072222300000", p.getRachunek());
        assertEquals("Urząd Skarbowy Kraków-Krowodrza", p.getOdbNazwa1());
        assertEquals("Jan Kowalski", p.getNadNazwa1());
        assertEquals(123.45f, p.getKwota(), 0.001);
    }

    @Test
    public void emptyAmountAndWrongNipAreBothReported() {
        // Only the last digit of the NIP is changed, so it is wrong, and the amount left empty is
        // reported too.
        wpisz(a, R.id.edID, "1234563219");
        wpisz(a, R.id.edOkres, "2403");
        a.btnZapiszClick(null);
        assertEquals("\nniepoprawny NIP\npuste pole: kwota", komunikat());
        wpisz(a, R.id.edID, "123-456-32");
        // A short dash-formatted NIP is still wrong, and the comma amount is rejected rather than
        // reported as empty.
        wpisz(a, R.id.edKwota, "12,50");
        a.btnZapiszClick(null);
        assertEquals("\nniepoprawny NIP\nniepoprawna kwota", komunikat());
        assertTrue(przelewy().isEmpty());
    }
}
