/*
 * Robolectric tests of ZusActivity's save button: settings are stored, fields are filled through
 * the Ekran helpers, and each click is checked either by the transfers saved or by the error
 * message shown.
 */
package pl.galdenex.sezam;

import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.*;
import static pl.galdenex.sezam.Ekran.*;

@RunWith(RobolectricTestRunner.class)
public class ZusActivityTest {

    private ZusActivity a;

    @Before
    public void setUp() {
        Ustawienia u = new Ustawienia(app());
        u.setNazwa("Jan Kowalski");
        u.setAdres("ul. Polna 1");
        u.setNip("1234563218");
        u.setPesel("44051401359");
        // The settings must be written before the activity is built, since the ID field is
        // expected to show the stored PESEL right after setup.
        a = Robolectric.buildActivity(ZusActivity.class).setup().get();
    }

    @Test
    public void eachTickedAccountBecomesOneTransfer() {
        assertEquals("44051401359", tekst(a, R.id.edID));
        wpisz(a, R.id.edOkres, "032024");
        wpisz(a, R.id.edNrDeklaracji, "01");
        ((CheckBox) a.findViewById(R.id.cb51)).setChecked(true);
        wpisz(a, R.id.ed51, "1000.50");
        ((CheckBox) a.findViewById(R.id.cb53)).setChecked(true);
        wpisz(a, R.id.ed53, "80");
        a.btnZapiszClick(null);
        assertTrue(a.isFinishing());

        List<Przelew> lista = przelewy();
        assertEquals(2, lista.size());
        // The two transfers are matched by type, so the test does not depend on the order in which
        // they are listed.
        Przelew p51 = lista.get(0).getTyp().equals("ZUS51") ? lista.get(0) : lista.get(1);
        Przelew p53 = lista.get(0) == p51 ? lista.get(1) : lista.get(0);
        assertEquals("ZUS53", p53.getTyp());
        assertEquals("83101010230000261395100000", p51.getRachunek());
        assertEquals("73101010230000261395300000", p53.getRachunek());
        // The title joins the stored NIP, "P" plus the ID field, and "S" plus period and
        // declaration number (032024 + 01), each part ended by "|".
        assertEquals("1234563218|P44051401359|S03202401|", p51.getTytul());
        assertEquals(1000.5f, p51.getKwota(), 0.001);
        assertEquals(80f, p53.getKwota(), 0.001);
    }

    @Test
    public void missingPeriodNoAccountAndWrongPeselAreReported() {
        wpisz(a, R.id.edNrDeklaracji, "01");
        a.btnZapiszClick(null);
        // Every problem found in one click is reported together, each on its own line after a
        // newline.
        assertEquals("\npuste pole: okres\nnie wybrane rachunki", komunikat());

        // This ID differs from the accepted one only in its last digit.
        wpisz(a, R.id.edID, "44051401358");
        wpisz(a, R.id.edOkres, "032024");
        ((CheckBox) a.findViewById(R.id.cb52)).setChecked(true);
        wpisz(a, R.id.ed52, "10");
        a.btnZapiszClick(null);
        assertEquals("\nniepoprawny PESEL", komunikat());
        wpisz(a, R.id.edID, "44051401359");
        // A comma as the decimal separator is rejected, as the expected message shows, and no
        // transfer is stored.
        wpisz(a, R.id.ed52, "10,50");
        a.btnZapiszClick(null);
        assertEquals("\nniepoprawna kwota ubezpieczenia zdrowotnego", komunikat());
        assertTrue(przelewy().isEmpty());
    }
}
