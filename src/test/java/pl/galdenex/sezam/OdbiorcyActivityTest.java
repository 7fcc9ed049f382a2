/*
 * Follows a payee through the payee list and the payee form. The first test adds a payee through
 * the form opened from the list, sees the list count rise once the result comes back, and deletes
 * the payee after the confirmation dialog. The second test shows the form refusing an incomplete
 * payee and writing nothing. setUp calls slownik before each test.
 */
package pl.galdenex.sezam;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static pl.galdenex.sezam.Ekran.*;

@RunWith(RobolectricTestRunner.class)
public class OdbiorcyActivityTest {

    @Before
    public void setUp() {
        slownik();
    }

    @Test
    public void payeeIsAddedListedAndDeletedAfterConfirmation() {
        OdbiorcyActivity lista = Robolectric.buildActivity(OdbiorcyActivity.class).setup().get();
        assertEquals("Ilość odbiorców: 0", tekst(lista, R.id.txtIlosc));
        lista.btnDodajClick(null);
        // The intent is kept, so the form can be built from it and the result can later be
        // delivered back to the list with the same intent.
        Intent dodaj = shadowOf(lista).getNextStartedActivity();
        assertEquals(OdbiorcaActivity.class.getName(), dodaj.getComponent().getClassName());

        OdbiorcaActivity a = Robolectric.buildActivity(OdbiorcaActivity.class, dodaj).setup().get();
        // The identifier is typed in lower case, and the stored payee below reads "PKO", so the
        // form saves it in upper case.
        wpisz(a, R.id.edIdentyfikator, "pko");
        wpisz(a, R.id.edNazwa1, "Firma Sp. z o.o.");
        wpisz(a, R.id.edAdres1, "ul. Długa 5");
        wpisz(a, R.id.edRachunek, "60102010260000123456789012");
        assertEquals("PKO BP Centrala\nul. Puławska 15, 02-515 Warszawa", tekst(a, R.id.txtBank));
        a.btnZapiszClick(null);
        assertTrue(a.isFinishing());
        assertEquals("Odbiorca został zapisany.", ShadowToast.getTextOfLatestToast());

        // Delivers RESULT_OK to the list, as the system would after the form finishes, and the
        // count check after it relies on this.
        shadowOf(lista).receiveResult(dodaj, Activity.RESULT_OK, null);
        assertEquals("Ilość odbiorców: 1", tekst(lista, R.id.txtIlosc));
        ListView lv = (ListView) lista.findViewById(R.id.listView);
        Odbiorca o = (Odbiorca) lv.getAdapter().getItem(0);
        assertEquals("PKO", o.getIdentyfikator());
        assertEquals("60102010260000123456789012", o.getRachunek());

        // The row is built straight from the adapter for the first index, and the delete button
        // inside it is clicked.
        View wiersz = lv.getAdapter().getView(0, null, lv);
        wiersz.findViewById(R.id.btnUsun).performClick();
        assertEquals("Czy chcesz usunąć odbiorcę: \"PKO\"?", komunikat());
        // Confirms the dialog and then idles the main looper, so that work posted by the click
        // runs before the count is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("Ilość odbiorców: 0", tekst(lista, R.id.txtIlosc));
    }

    @Test
    public void incompletePayeeListsEveryErrorAndIsNotSaved() {
        OdbiorcaActivity a = Robolectric.buildActivity(OdbiorcaActivity.class).setup().get();
        wpisz(a, R.id.edRachunek, "61102010260000123456789012");
        a.btnZapiszClick(null);
        // All four problems come in one message, each on its own line after a leading newline, in
        // the order of the fields.
        assertEquals("\npuste pole: identyfikator\npuste pole: nazwa\npuste pole: adres\nniepoprawny nr rachunku", komunikat());
        assertFalse(a.isFinishing());
        // Opens the dictionary database directly to confirm that no payee row was written.
        DictDB db = new DictDB(app()).open();
        assertEquals(0, db.OdbiorcyPobierz().getCount());
        db.close();
    }
}
