/*
 * Checks PrzelewyActivity, the transfer list: the status filter, the Elixir export and mailing of
 * ticked transfers, deletion of ticked transfers, and data exchange with the server. Rows are
 * ticked by clicking each row's checkbox in views built from the adapter. Stored state is checked
 * through pobierz, which reads a transfer from SezamDB by guid. lista builds the screen with every
 * status shown.
 */
package pl.galdenex.sezam;

import android.content.Intent;
import android.content.Context;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static pl.galdenex.sezam.Ekran.*;

@RunWith(RobolectricTestRunner.class)
public class PrzelewyActivityTest {

    /**
     * Picking "Wszystkie" shows every status. The filter test shows that a fresh screen lists only
     * the WPR rows.
     */
    private PrzelewyActivity lista() {
        PrzelewyActivity a = Robolectric.buildActivity(PrzelewyActivity.class).setup().get();
        wybierz(a, R.id.spStatus, "Wszystkie");
        return a;
    }

    /** Ticks every row, as the user does with each row's checkbox. */
    private static void zaznaczWszystkie(PrzelewyActivity a) {
        ListView lv = (ListView) a.findViewById(R.id.listView);
        // One view is built per adapter index and its checkbox is clicked once.
        for (int n = 0; n < lv.getAdapter().getCount(); n++) {
            lv.getAdapter().getView(n, null, lv).findViewById(R.id.tvCheckBox).performClick();
        }
    }

    private static Przelew pobierz(String guid) {
        SezamDB db = new SezamDB(app()).open();
        // Returns null when no transfer has that guid; the delete test relies on this.
        Przelew p = db.PrzelewPobierzPoGuid(guid);
        db.close();
        return p;
    }

    @Test
    public void statusSpinnerFiltersTheList() {
        // Four transfers, two of them WPR, plus the ZRE one below: five rows in all.
        for (String status : new String[]{"WPR", "WYS", "BLE", "WPR"}) dodajPrzelew("PRZ", status, 1, "t");
        // the optional second name line may be null in the table: the row shows the first line alone
        SezamDB db = new SezamDB(app()).open();
        Przelew zre = db.PrzelewPobierzPoGuid(dodajPrzelew("PRZ", "ZRE", 1, "t").getGuid());
        zre.setNadNazwa2(null);
        db.PrzelewPopraw(zre);
        db.close();
        PrzelewyActivity a = Robolectric.buildActivity(PrzelewyActivity.class).setup().get();
        // Before any choice is made, the count is 2, the two WPR rows.
        assertEquals("Ilość przelewów: 2", tekst(a, R.id.txtIlosc));
        String[][] filtry = {{"Wszystkie", "5"}, {"Wysłane", "1"}, {"Zrealizowane", "1"}, {"Błędne", "1"}};
        for (String[] f : filtry) {
            wybierz(a, R.id.spStatus, f[0]);
            // f[0] is the assertion message, so a failure names the filter that broke.
            assertEquals(f[0], "Ilość przelewów: " + f[1], tekst(a, R.id.txtIlosc));
        }
        wybierz(a, R.id.spStatus, "Zrealizowane");
        ListView lv = (ListView) a.findViewById(R.id.listView);
        // Only the first name line shows, followed by a single space, when the second line is
        // null.
        assertEquals("Jan Kowalski ", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tvNadNazwa)).getText());
    }

    @Test
    public void tickedTransfersAreExportedToElixirAndMailed() throws Exception {
        new Ustawienia(app()).setEmail("ksiegowa@example.com");
        PrzelewyActivity a = lista();
        shadowOf(a).clickMenuItem(R.id.action_elixir);
        // With no transfers stored there is nothing to export, and only a message appears.
        assertEquals("Brak danych do utworzenia pliku ELIXIR!", komunikat());

        // 131072.01 is exported as 13107201 in the amount field of the line below.
        Przelew prz = dodajPrzelew("PRZ", "WPR", 131072.01, "Faktura 1");
        Przelew wys = dodajPrzelew("ZUS51", "WYS", 5, "x");

        // a file that cannot be written: no mail, and the transfer stays to be exported
        File pliki = app().getFilesDir();
        // The files folder is swapped for a plain file of the same name, so writing the export
        // file fails.
        assertTrue(pliki.delete() && pliki.createNewFile());
        a = lista();
        zaznaczWszystkie(a);
        shadowOf(a).clickMenuItem(R.id.action_elixir);
        assertTrue(komunikat().startsWith("Nie udało się zapisać pliku ELIXIR!"));
        // No mail is started, and the transfer keeps status WPR, so it can be exported again.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("WPR", pobierz(prz.getGuid()).getStatus());
        // Removing the plain file lets Context.getFilesDir make the folder again for the next
        // export.
        assertTrue(pliki.delete());

        a = lista();
        zaznaczWszystkie(a);
        shadowOf(a).clickMenuItem(R.id.action_elixir);

        Intent chooser = shadowOf(a).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"ksiegowa@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // the file stays in the app's own files: the mail program gets a grant to read it
        Uri plik = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", plik.getScheme());
        assertNotEquals(0, mail.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The file is read back through the content resolver and split on CRLF. There is one line
        // only, because the ticked WYS transfer is not exported.
        String[] linie = new String(app().getContentResolver().openInputStream(plik).readAllBytes(), UTF_8).split("\r\n");
        assertEquals(1, linie.length);
        // The line holds type 110, the entry date as yyyyMMdd, the amount in hundredths, the
        // account, the sender and payee as |-joined lines, the branch 10201026 taken from the
        // account, the title padded to four lines, and classification 51.
        assertEquals("110," + prz.getDataWpr().substring(0, 10).replace("-", "") + ",13107201,00000000,0,"
                + "\"00000000000000000000000000\",\"60102010260000123456789012\","
                + "\"Jan Kowalski||ul. Polna 1|00-001 Warszawa\",\"Odbiorca||ul. Leśna 2|\",0,10201026,"
                + "\"Faktura 1|||\",\"\",\"\",51", linie[0]);
        assertEquals("WYS", pobierz(prz.getGuid()).getStatus());
        assertNotNull(pobierz(prz.getGuid()).getDataWys());
        // The already-sent transfer keeps its WYS status.
        assertEquals("WYS", pobierz(wys.getGuid()).getStatus());
    }

    @Test
    public void onlyTickedEnteredTransfersAreDeleted() {
        Przelew wpr = dodajPrzelew("PRZ", "WPR", 1, "a");
        Przelew wys = dodajPrzelew("PRZ", "WYS", 1, "b");
        PrzelewyActivity a = lista();
        zaznaczWszystkie(a);
        shadowOf(a).clickMenuItem(R.id.action_usun);
        assertNull(pobierz(wpr.getGuid()));
        assertNotNull(pobierz(wys.getGuid()));
        assertEquals("Ilość przelewów: 1", tekst(a, R.id.txtIlosc));
    }

    @Test
    public void dataExchangeSendsTransfersAndReadsTheirStatus() throws Exception {
        mps.MpsServer.start();
        // A registered device ID and a registration through the settings screen must come first;
        // czekaj waits until the success message appears.
        TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("350000000000017");
        slownik();
        UstawieniaActivity u = Robolectric.buildActivity(UstawieniaActivity.class).setup().get();
        wpisz(u, R.id.edNazwa, "Jan Kowalski");
        u.btnRejestrujClick(null);
        czekaj(() -> "Rejestracja została zapisana".equals(komunikat()));

        Przelew dobry = dodajPrzelew("PRZ", "WPR", 10, "a");
        // The zero amount ends as BLE with the server's error, and the WYS transfer is not sent in
        // the exchange.
        Przelew zero = dodajPrzelew("PRZ", "WPR", 0, "b");
        Przelew elixir = dodajPrzelew("PRZ", "WYS", 1, "e");
        PrzelewyActivity a = lista();
        zaznaczWszystkie(a);
        shadowOf(a).clickMenuItem(R.id.action_wymiana);
        czekaj(() -> "Wymiana danych została zakończona".equals(komunikat()));
        Przelew p = pobierz(dobry.getGuid());
        assertEquals("ZRE", p.getStatus());
        assertNotNull(p.getDataZre());
        // The description records when the transfer was fetched and when it was sent.
        assertTrue(p.getOpis().matches("pobrany: [0-9-]+ [0-9:]+, wysłany: [0-9-]+ [0-9:]+"));
        p = pobierz(zero.getGuid());
        assertEquals("BLE", p.getStatus());
        assertTrue(p.getOpis().endsWith(", błąd: kwota przelewu nie jest większa od zera"));
        assertEquals("WYS", pobierz(elixir.getGuid()).getStatus());

        // With a device ID that is not registered, the whole exchange is refused and the new
        // transfer stays WPR.
        shadowOf(tm).setDeviceId("350000000000025");
        Przelew obcy = dodajPrzelew("PRZ", "WPR", 10, "c");
        a = lista();
        zaznaczWszystkie(a);
        shadowOf(a).clickMenuItem(R.id.action_wymiana);
        czekaj(() -> "Urządzenie 350000000000025 nie jest zarejestrowane".equals(komunikat()));
        assertEquals("WPR", pobierz(obcy.getGuid()).getStatus());
    }
}
