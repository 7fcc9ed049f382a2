/*
 * Plain JUnit tests, with no Robolectric, of how Przelew turns its fields into the Elixir export
 * form. Each transfer comes from the przelew helper, which sets the type and title and fixes the
 * account and entry date. The tests cover the split of the title for each transfer type, the
 * amount, the date, the branch, the type code and the classification.
 */
package pl.galdenex.sezam;

import org.junit.Test;

import static org.junit.Assert.*;

/** The rules the Elixir export rests on. */
public class PrzelewTest {

    /**
     * The fixed account and entry date are what the branch and date checks below derive their
     * values from.
     */
    private static Przelew przelew(String typ, String tytul) {
        Przelew p = new Przelew();
        p.setTyp(typ);
        p.setTytul(tytul);
        p.setRachunek("60102010260000123456789012");
        p.setDataWpr("2024-03-15 10:20:30");
        return p;
    }

    @Test
    public void taxTitleIsSplitIntoItsFields() {
        // For the tax types USK and POD, the title is split on | into four labelled fields, and
        // the last one may be empty or hold text.
        assertEquals("/TI/N1234563218/OKR/24M03/SFP/PIT-5L/TXT/", przelew("USK", "N1234563218|24M03|PIT-5L|").getTytulElixir());
        assertEquals("/TI/P44051401359/OKR/24R/SFP/PIT-37/TXT/D-12", przelew("POD", "P44051401359|24R|PIT-37|D-12").getTytulElixir());
    }

    @Test
    public void longOrdinaryTitleTakesFourLinesOf35() {
        // A title of 100 characters fills two lines of 35, leaving 30 for the last two lines.
        // split with -1 keeps trailing empty lines, so there are always four; a short title gets
        // three empty lines after it.
        String tytul = "0123456789".repeat(10);
        String[] linie = przelew("PRZ", tytul).getTytulElixir().split("\\|", -1);
        assertEquals(4, linie.length);
        assertEquals(35, linie[0].length());
        assertEquals(35, linie[1].length());
        assertEquals(tytul, String.join("", linie));
        assertEquals("krótki|||", przelew("PRZ", "krótki").getTytulElixir());
    }

    @Test
    public void amountDateBranchTypeAndClassification() {
        Przelew p = przelew("ZUS51", "x");
        p.setKwota(19.99f);
        // 19.99 becomes "1999", the amount in hundredths without a separator.
        assertEquals("1999", p.getKwotaElixir());
        assertEquals("20240315", p.getDataElixir());
        // The branch is characters 3 to 10 of the account: 60 10201026 0000... gives "10201026".
        assertEquals("10201026", p.getOddzialElixir());
        // ZUS51 gives type 120 and takes its classification from the 51 in the name. PRZ gives
        // 110/51, USK gives 110/71, and POD gives 71.
        assertEquals("120", p.getTypElixir());
        assertEquals("51", p.getKlasyfikacjaElixir());
        assertEquals("110", przelew("PRZ", "x").getTypElixir());
        assertEquals("51", przelew("PRZ", "x").getKlasyfikacjaElixir());
        assertEquals("110", przelew("USK", "x").getTypElixir());
        assertEquals("71", przelew("USK", "x").getKlasyfikacjaElixir());
        assertEquals("71", przelew("POD", "x").getKlasyfikacjaElixir());
    }
}
