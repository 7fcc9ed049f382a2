/*
 * Collects an ordinary transfer, checks every field in one pass and stores it through SezamDB with
 * status "WPR", then closes the screen. The recipient block is typed by hand or copied from the
 * payee book through DictDB, using the typed identifier. The account field is masked into NRB
 * groups and shows the bank branch as it changes. Sender details come from settings, which are
 * loaded before Wyczysc runs.
 */
package pl.galdenex.sezam;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import br.com.jansenfelipe.androidmask.MaskEditTextChangedListener;

/**
 * Form for an ordinary transfer (saved with type "PRZ"). The recipient can be taken from the payee
 * book by its identifier.
 */
public class PrzActivity extends AppCompatActivity {

    /**
     * Opened only inside btnZapiszClick. It is kept as a field so onDestroy can close it as well.
     */
    private SezamDB dbAdapter;
    private Ustawienia ustawienia;
    /**
     * Filled by DanePoprawne with one line per problem, and shown by ShowError when saving is
     * refused.
     */
    private String bledy = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prz);
        ustawienia = new Ustawienia(getApplicationContext());

        EditText et1 = (EditText) findViewById(R.id.edRachunek);
        // The mask groups digits as 2 plus six blocks of 4, which makes the 26 digits of an NRB.
        MaskEditTextChangedListener maskNrb = new MaskEditTextChangedListener("##-####-####-####-####-####-####", et1);
        et1.addTextChangedListener(maskNrb);

        et1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                EditText et = (EditText) findViewById(R.id.edRachunek);
                TextView txtwks = (TextView) findViewById(R.id.txtBank);
                // Also runs when btnSzukajClick fills the account, so a looked-up payee shows its
                // branch too.
                txtwks.setText(Tools.NazwaOddzialu(getApplicationContext(), et.getText().toString()));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        Wyczysc();
    }

    @Override
    protected void onDestroy() {
        if (dbAdapter != null) {
            dbAdapter.close();
        }
        super.onDestroy();
    }

    /**
     * Fills the recipient from the first payee whose identifier contains the typed text.
     */
    public void btnSzukajClick(View v) {
        EditText ed = (EditText) findViewById(R.id.edIdentyfikator);
        DictDB dictDB = new DictDB(getApplicationContext());
        dictDB.open();
        // The search uses the trimmed identifier. The dictionary is closed before any field is
        // filled.
        List<Odbiorca> lista = dictDB.OdbiorcaLista(ed.getText().toString().trim());
        dictDB.close();
        if (lista.isEmpty()) {
            // The message shows the identifier exactly as typed, spaces included.
            ShowError("Brak odbiorcy o identyfikatorze: " + ed.getText().toString());
            return;
        }
        // Only the first match is used. Setting its account afterwards also fires the mask and the
        // branch-name watcher.
        Odbiorca o = lista.get(0);
        ((EditText) findViewById(R.id.edOdbNazwa1)).setText(o.getNazwa1());
        ((EditText) findViewById(R.id.edOdbNazwa2)).setText(o.getNazwa2());
        ((EditText) findViewById(R.id.edOdbAdres1)).setText(o.getAdres1());
        ((EditText) findViewById(R.id.edOdbAdres2)).setText(o.getAdres2());
        ((EditText) findViewById(R.id.edRachunek)).setText(o.getRachunek());
    }

    public void btnWyczyscClick(View v) {
        Wyczysc();
    }

    /**
     * Checks every field and leaves one "\n"-prefixed line per problem in bledy.
     */
    private boolean DanePoprawne() {
        boolean poprawne = true;
        // Reset so that earlier problems do not carry over. Every check runs, so all problems are
        // listed at once.
        bledy = "";

        if (Pusty(R.id.edNadNazwa1)) {
            poprawne = false;
            bledy += "\npuste pole: nazwa nadawcy";
        }
        if (Pusty(R.id.edNadAdres1)) {
            poprawne = false;
            bledy += "\npuste pole: adres nadawcy";
        }
        if (Pusty(R.id.edOdbNazwa1)) {
            poprawne = false;
            bledy += "\npuste pole: nazwa odbiorcy";
        }
        if (Pusty(R.id.edOdbAdres1)) {
            poprawne = false;
            bledy += "\npuste pole: adres odbiorcy";
        }
        // The mask's dashes are stripped first, so Nrb.Sprawdz is given digits only.
        if (!Nrb.Sprawdz(Tools.TylkoCyfry(Tekst(R.id.edRachunek)))) {
            poprawne = false;
            bledy += "\nniepoprawny nr rachunku";
        }
        if (Pusty(R.id.edTytul)) {
            poprawne = false;
            bledy += "\npuste pole: tytuł";
        }
        if (Pusty(R.id.edKwota)) {
            poprawne = false;
            bledy += "\npuste pole: kwota";
        } else if (!Tools.JestLiczba(Tekst(R.id.edKwota))) {
            poprawne = false;
            bledy += "\nniepoprawna kwota";
        }
        // The second name and address lines of sender and recipient are optional and never
        // checked.
        return poprawne;
    }

    private boolean Pusty(int id) {
        // Text made only of spaces counts as empty.
        return ((EditText) findViewById(id)).getText().toString().trim().equalsIgnoreCase("");
    }

    private String Tekst(int id) {
        return ((EditText) findViewById(id)).getText().toString();
    }

    public void btnZapiszClick(View v) {
        // Nothing is stored unless every check in DanePoprawne passes.
        if (DanePoprawne()) {
            dbAdapter = new SezamDB(getApplicationContext());
            dbAdapter.open();

            Przelew p = new Przelew();
            p.setId(0L);
            p.setGuid(Tools.Guid());
            p.setDataWpr(Tools.Now());
            p.setStatus("WPR");
            p.setTyp("PRZ");
            p.setNadNazwa1(Tekst(R.id.edNadNazwa1));
            p.setNadNazwa2(Tekst(R.id.edNadNazwa2));
            p.setNadAdres1(Tekst(R.id.edNadAdres1));
            p.setNadAdres2(Tekst(R.id.edNadAdres2));
            p.setOdbNazwa1(Tekst(R.id.edOdbNazwa1));
            p.setOdbNazwa2(Tekst(R.id.edOdbNazwa2));
            p.setOdbAdres1(Tekst(R.id.edOdbAdres1));
            p.setOdbAdres2(Tekst(R.id.edOdbAdres2));
            // The account is stored as bare digits, without the mask's dashes.
            p.setRachunek(Tools.TylkoCyfry(Tekst(R.id.edRachunek)));
            p.setTytul(Tekst(R.id.edTytul));
            // Parsed only after DanePoprawne has had JestLiczba accept the text.
            p.setKwota(Double.parseDouble(Tekst(R.id.edKwota)));
            p.setKod("");
            p.setOpis("");

            // On success the screen closes. On failure the form stays filled, so the user can try
            // again.
            if (dbAdapter.PrzelewDodaj(p)) {
                Toast.makeText(getApplicationContext(), "Przelew został zapisany.", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                ShowError("Podczas zapisywania przelewu wystąpił błąd!");
            }
            // Reached on both paths, including after finish(), which does not leave the method.
            dbAdapter.close();
        } else {
            ShowError(bledy);
        }
    }

    /**
     * Sender fields come from settings in work mode "I" and are blank otherwise.
     */
    private void Wyczysc() {
        // The work mode is compared without regard to case, so "i" also counts.
        boolean trybI = ustawienia.getTrybPracy().equalsIgnoreCase("I");
        ((EditText) findViewById(R.id.edNadNazwa1)).setText(trybI ? ustawienia.getNazwa() : "");
        ((EditText) findViewById(R.id.edNadNazwa2)).setText(trybI ? ustawienia.getNazwaCd() : "");
        ((EditText) findViewById(R.id.edNadAdres1)).setText(trybI ? ustawienia.getAdres() : "");
        ((EditText) findViewById(R.id.edNadAdres2)).setText(trybI ? ustawienia.getAdresCd() : "");
        // The payee identifier is cleared along with the recipient, so the next search starts
        // blank.
        int[] pola = {R.id.edIdentyfikator, R.id.edOdbNazwa1, R.id.edOdbNazwa2, R.id.edOdbAdres1,
                R.id.edOdbAdres2, R.id.edRachunek, R.id.edTytul, R.id.edKwota};
        for (int id : pola) {
            ((EditText) findViewById(id)).setText("");
        }
    }

    /**
     * Shows a modal alert whose only button, OK, just dismisses it.
     */
    public void ShowError(String message) {
        new AlertDialog.Builder(this)
                .setTitle("Błąd")
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

}
