/*
 * Checks UstawieniaActivity, the settings screen. The first test shows the city choosing the
 * offices and every field, including the work mode, coming back on a freshly built screen after
 * saving. The second test shows registration being refused without a name and succeeding with one,
 * and checks that XmlEncode round-trips a name with Polish letters and markup characters. setUp
 * calls slownik and starts the server.
 */
package pl.galdenex.sezam;

import android.text.Html;
import android.widget.RadioButton;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static pl.galdenex.sezam.Ekran.*;

@RunWith(RobolectricTestRunner.class)
public class UstawieniaActivityTest {

    @Before
    public void setUp() throws Exception {
        slownik();
        mps.MpsServer.start();
    }

    @Test
    public void savedSettingsComeBackAndTheCityChoosesTheOffices() {
        UstawieniaActivity a = Robolectric.buildActivity(UstawieniaActivity.class).setup().get();
        wybierz(a, R.id.spMiejscowosc, "Warszawa");
        // Warszawa lists two offices; Kraków lists one, which is then selected.
        assertEquals(2, ((Spinner) a.findViewById(R.id.spUrzad)).getCount());
        wybierz(a, R.id.spMiejscowosc, "Kraków");
        Spinner urzad = (Spinner) a.findViewById(R.id.spUrzad);
        assertEquals(1, urzad.getCount());
        assertEquals("Urząd Skarbowy Kraków-Krowodrza", urzad.getSelectedItem().toString());
        wpisz(a, R.id.edNazwa, "Jan Kowalski");
        wpisz(a, R.id.edEmail, "jan@example.com");
        wpisz(a, R.id.edNip, "1234563218");
        ((RadioButton) a.findViewById(R.id.rbTrybPracyB)).setChecked(true);
        a.btnZapiszClick(null);

        a = Robolectric.buildActivity(UstawieniaActivity.class).setup().get();
        wybierz(a, R.id.spUrzad, "");
        assertEquals("Jan Kowalski", tekst(a, R.id.edNazwa));
        assertEquals("jan@example.com", tekst(a, R.id.edEmail));
        assertEquals("1234563218", tekst(a, R.id.edNip));
        assertEquals("Kraków", ((Spinner) a.findViewById(R.id.spMiejscowosc)).getSelectedItem());
        // The office is stored by its id and comes back as 1207 on the new screen.
        assertEquals("1207", ((Urzad) ((Spinner) a.findViewById(R.id.spUrzad)).getSelectedItem()).getIdUs());
        assertTrue(((RadioButton) a.findViewById(R.id.rbTrybPracyB)).isChecked());
        assertEquals("B", new Ustawienia(app()).getTrybPracy());
    }

    @Test
    public void userRegistersWithTheVendorsServer() throws Exception {
        UstawieniaActivity a = Robolectric.buildActivity(UstawieniaActivity.class).setup().get();
        a.btnRejestrujClick(null);
        // Without a name, registration is refused at once. With a name it finishes later, so
        // czekaj polls for the message.
        assertEquals("Brak nazwy użytkownika", komunikat());

        wpisz(a, R.id.edNazwa, "Łukasz Nowak");
        a.btnRejestrujClick(null);
        czekaj(() -> "Rejestracja została zapisana".equals(komunikat()));

        // the name goes to the server as markup: each letter's reference must stand for that letter
        String nazwa = "Zażółć gęślą jaźń ŻÓŁĆ GĘŚLĄ JAŹŃ & <S.A.>";
        // Encoding and then parsing with Html.fromHtml must give back the exact string, including
        // the ampersand and angle brackets.
        assertEquals(nazwa, Html.fromHtml(Tools.XmlEncode(nazwa)).toString());
    }
}
