/*
 * Checks NrbActivity: typed digits are grouped with dashes, the bank branch is looked up from the
 * number, and the check button shows a green or red verdict that the next edit clears. setUp calls
 * slownik and only then builds the activity that both tests use.
 */
package pl.galdenex.sezam;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static pl.galdenex.sezam.Ekran.*;

@RunWith(RobolectricTestRunner.class)
public class NrbActivityTest {

    private NrbActivity a;

    @Before
    public void setUp() {
        slownik();
        a = Robolectric.buildActivity(NrbActivity.class).setup().get();
    }

    @Test
    public void typedAccountShowsItsBankBranch() {
        String pko = "PKO BP Centrala\nul. Puławska 15, 02-515 Warszawa";
        wpisz(a, R.id.edNrb, "60102010260000123456789012");
        // The 26 digits come back as a group of 2 followed by six groups of 4 (2 + 24 = 26).
        assertEquals("60-1020-1026-0000-1234-5678-9012", tekst(a, R.id.edNrb));
        assertEquals(pko, tekst(a, R.id.txtBank));
        // 10201013 was replaced by 10201026
        wpisz(a, R.id.edNrb, "94102010130000123456789012");
        assertEquals(pko, tekst(a, R.id.txtBank));
        // A branch part that the dictionary does not hold shows the no-branch text instead of an
        // address.
        wpisz(a, R.id.edNrb, "40999999990000123456789012");
        assertEquals("Brak oddziału banku", tekst(a, R.id.txtBank));
    }

    @Test
    public void checkButtonGivesTheVerdictAndEditingClearsIt() {
        wpisz(a, R.id.edNrb, "60102010260000123456789012");
        a.btnNrbOkClick(null);
        assertEquals("\nNr rachunku jest poprawny\n", tekst(a, R.id.txtNrbOk));
        assertEquals(Color.GREEN, ((ColorDrawable) a.findViewById(R.id.txtNrbOk).getBackground()).getColor());

        // Only the first two digits, the check digits, are changed, which makes the number wrong.
        // Typing alone empties the verdict before the button is pressed again.
        wpisz(a, R.id.edNrb, "61102010260000123456789012");
        assertEquals("", tekst(a, R.id.txtNrbOk));
        a.btnNrbOkClick(null);
        assertEquals("\nNr rachunku jest błędny!\n", tekst(a, R.id.txtNrbOk));
        assertEquals(Color.RED, ((ColorDrawable) a.findViewById(R.id.txtNrbOk).getBackground()).getColor());
    }
}
