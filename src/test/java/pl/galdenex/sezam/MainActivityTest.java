/*
 * Drives MainActivity and IdActivity under Robolectric to check the startup gate, the code
 * screen's save, SMS and email actions, the main screen's buttons and menu, and the new-version
 * check. setUp starts the server before each test, ahead of any activity build. Started intents
 * are read off the activity's shadow, and each getNextStartedActivity call consumes one intent, so
 * the order of clicks and reads matters. zaBramka hands later tests a MainActivity that is already
 * past the gate and has its layout set.
 */
package pl.galdenex.sezam;

import android.content.Intent;
import android.telephony.SmsManager;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static pl.galdenex.sezam.Ekran.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so the server is up before any activity in that test is built.
        mps.MpsServer.start();
    }

    /** MainActivity as it is after the gate has closed it: the tests go on from here. */
    private MainActivity zaBramka() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).create().get();
        // Consumes the intent the gate starts during create, so later reads see only intents that
        // the test itself triggers.
        shadowOf(a).getNextStartedActivity();
        // Sets the main layout again on the activity the gate closed, so that findViewById can
        // find its buttons and menu targets.
        a.setContentView(R.layout.activity_main);
        return a;
    }

    @Test
    public void withoutTheRightCodeTheCodeScreenOpensAndTheAppCloses() {
        // Each code is saved before the build, and for both of them the activity must hand over to
        // IdActivity and finish.
        for (String code : new String[]{"", "12345678"}) {
            new Konfiguracja(app()).SetID(code);
            MainActivity a = Robolectric.buildActivity(MainActivity.class).create().get();
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(IdActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void codeScreenSavesTheCodeAndSendsTheDeviceIdBySmsAndEmail() {
        IdActivity a = Robolectric.buildActivity(IdActivity.class).setup().get();
        wpisz(a, R.id.edID, "ABCD1234");
        // The click handlers are called directly with a null view, because no real button is
        // pressed.
        a.btnZapiszClick(null);
        assertEquals("ABCD1234", new Konfiguracja(app()).GetID());

        a = Robolectric.buildActivity(IdActivity.class).setup().get();
        a.btnWyslijSMSClick(null);
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("500000000", sms.getDestinationAddress());
        // The expected text is the fixed prefix followed by the IMEI that Telefon reads, so it
        // follows whatever the shadowed telephony reports.
        assertEquals("Nr IMEI mojego urządzenia: " + new Telefon(app()).GetIMEI(), sms.getText());

        a = Robolectric.buildActivity(IdActivity.class).setup().get();
        a.btnWyslijEmailClick(null);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail itself is wrapped inside the chooser as its EXTRA_INTENT, and its recipients
        // are read from there.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"informatyk@vendor.example", "pomoc@vendor.example"},
                mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(a.isFinishing());
    }

    @Test
    public void mainScreenButtonsAndMenuOpenTheScreens() {
        MainActivity a = zaBramka();
        // Goes two levels into the content view, the first child and then that child's first
        // child, whose children are the buttons clicked below. Each click's intent is read at
        // once, so clicks and screens pair up one to one, and the set compares them without regard
        // to order.
        ViewGroup przyciski = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        przyciski = (ViewGroup) przyciski.getChildAt(0);
        Set<String> ekrany = new HashSet<>();
        for (int n = 0; n < przyciski.getChildCount(); n++) {
            przyciski.getChildAt(n).performClick();
            ekrany.add(shadowOf(a).getNextStartedActivity().getComponent().getShortClassName());
        }
        assertEquals(Set.of(".PrzActivity", ".ZusActivity", ".UskActivity", ".PodActivity", ".OdbiorcyActivity",
                ".NipActivity", ".RegonActivity", ".PeselActivity", ".NrbActivity", ".PrzelewyActivity"), ekrany);

        shadowOf(a).clickMenuItem(R.id.action_settings);
        assertEquals(UstawieniaActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // A transfer is added first so the database file exists, otherwise the deletion check
        // could pass without anything being deleted.
        dodajPrzelew("PRZ", "WPR", 1, "t");
        assertTrue(app().getDatabasePath("sezam.db").exists());
        shadowOf(a).clickMenuItem(R.id.action_db_delete);
        assertFalse(app().getDatabasePath("sezam.db").exists());

        shadowOf(a).clickMenuItem(R.id.action_about);
        assertEquals("MPS wer. 1", komunikat());
    }

    @Test
    public void newVersionOnTheServerIsAnnounced() throws Exception {
        // The version file is written under the folder named by the stub.www system property, and
        // mkdirs makes that folder before the first write.
        File plik = new File(System.getProperty("stub.www"), "mps.txt");
        plik.getParentFile().mkdirs();
        MainActivity a = zaBramka();

        // the same version, and a page that holds no version number, announce nothing
        for (String wersja : new String[]{"1\n", "<html>Błąd 500</html>\n"}) {
            Files.writeString(plik.toPath(), wersja);
            // get() blocks until the background part ends, and idling the main looper then runs
            // the posted result, so any message is shown before the check.
            a.new NowaWersjaTask().execute().get();
            shadowOf(getMainLooper()).idle();
            assertNull(komunikat());
        }

        // Version 2 is higher than the 1 that the about screen shows and that the first case above
        // proves to stay silent.
        Files.writeString(plik.toPath(), "2\n");
        a.new NowaWersjaTask().execute().get();
        shadowOf(getMainLooper()).idle();
        assertTrue(komunikat().startsWith("Nowa wersja aplikacji jest dostępna!"));
        assertTrue(komunikat().endsWith("nr nowej wersji: 2"));
    }
}
