/*
 * Drives the NIP, REGON and PESEL screens through their button handlers and checks the verdict
 * text and background colour. It then calls Nip, Regon, Pesel and Nrb directly on edge inputs:
 * wrong lengths, separators, a space, a date that cannot exist and a country prefix on an account
 * number.
 */
package pl.galdenex.sezam;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static pl.galdenex.sezam.Ekran.*;

/** The NIP, REGON and PESEL screens, and the number checks that all screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class KontrolaTest {

    /**
     * Types the number, runs the button handler, then compares the verdict text and its
     * background. setBackgroundColor leaves that background as a ColorDrawable, so its colour can
     * be read back.
     */
    private static void sprawdz(Activity a, int pole, int werdykt, String numer, Runnable przycisk, String tekst, int kolor) {
        wpisz(a, pole, numer);
        przycisk.run();
        assertEquals(tekst, tekst(a, werdykt));
        assertEquals(kolor, ((ColorDrawable) a.findViewById(werdykt).getBackground()).getColor());
    }

    @Test
    public void nipScreen() {
        NipActivity a = Robolectric.buildActivity(NipActivity.class).setup().get();
        // The handlers never read their View argument, so null is passed.
        sprawdz(a, R.id.edNip, R.id.txtNipOk, "1234563218", () -> a.btnNipOkClick(null), "\nNIP jest poprawny\n", Color.GREEN);
        sprawdz(a, R.id.edNip, R.id.txtNipOk, "1234563217", () -> a.btnNipOkClick(null), "\nNIP jest błędny!\n", Color.RED);
        // Typing after a verdict fires the watcher, which empties the verdict text.
        wpisz(a, R.id.edNip, "123");
        assertEquals("", tekst(a, R.id.txtNipOk));
    }

    @Test
    public void regonScreen() {
        RegonActivity a = Robolectric.buildActivity(RegonActivity.class).setup().get();
        sprawdz(a, R.id.edRegon, R.id.txtRegonOk, "123456785", () -> a.btnRegonOkClick(null), "\nREGON jest poprawny\n", Color.GREEN);
        sprawdz(a, R.id.edRegon, R.id.txtRegonOk, "123456786", () -> a.btnRegonOkClick(null), "\nREGON jest błędny!\n", Color.RED);
    }

    @Test
    public void peselScreen() {
        PeselActivity a = Robolectric.buildActivity(PeselActivity.class).setup().get();
        sprawdz(a, R.id.edPesel, R.id.txtPeselOk, "44051401359", () -> a.btnPeselOkClick(null), "\nPESEL jest poprawny\n", Color.GREEN);
        sprawdz(a, R.id.edPesel, R.id.txtPeselOk, "44051401358", () -> a.btnPeselOkClick(null), "\nPESEL jest błędny!\n", Color.RED);
    }

    @Test
    public void nipWithRemainderTenIsRejected() {
        // weighted sum 230, 230 % 11 = 10: no check digit fits, not even 0
        assertFalse(Nip.Sprawdz("1234567890"));
        // One digit too few, and digits broken up by dashes, are both rejected.
        assertFalse(Nip.Sprawdz("123456321"));
        assertFalse(Nip.Sprawdz("123-456-32"));
    }

    @Test
    public void regonOfNineAndFourteenDigits() {
        // This 14-digit number begins with 123456785, the nine-digit REGON that passes on the
        // screen.
        assertTrue(Regon.Sprawdz("12345678512347"));
        // check digit of the 14 fits, but the first nine fail
        assertFalse(Regon.Sprawdz("12345678612342"));
        // Eight digits, and eight digits followed by a dash, are rejected.
        assertFalse(Regon.Sprawdz("12345678"));
        assertFalse(Regon.Sprawdz("12345678-"));
    }

    @Test
    public void peselCenturiesAndImpossibleDates() {
        assertTrue(Pesel.Sprawdz("02271409867"));  // 14 July 2002
        assertTrue(Pesel.Sprawdz("80921201234"));  // 12 December 1880
        assertFalse(Pesel.Sprawdz("85023001236")); // 30 February 1985, check digit right
        // A space in place of the last digit fails, although 44051401359 passes.
        assertFalse(Pesel.Sprawdz("4405140135 "));
    }

    @Test
    public void nrbWithMaskDashesAndCountryCode() {
        assertTrue(Nrb.Sprawdz("60102010260000123456789012"));
        // The masked form with dashes and the PL-prefixed form are both accepted. Changing the
        // leading check digit makes the number fail.
        assertTrue(Nrb.Sprawdz("60-1020-1026-0000-1234-5678-9012"));
        assertTrue(Nrb.Sprawdz("PL60102010260000123456789012"));
        assertFalse(Nrb.Sprawdz("61102010260000123456789012"));
    }
}
