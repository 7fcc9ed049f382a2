/*
 * Collects a tax transfer to a hand-typed authority, checks every field in one pass and stores it
 * through SezamDB as a new record with status "WPR". Two spinners drive the form: the ID type
 * fills the identifier from saved settings, and the period type sets the period hint. Both code
 * letters are later packed into the title. The account field is masked into NRB groups and shows
 * the bank branch name as it changes. Settings are loaded first because Wyczysc and the spinner
 * handlers read them.
 */
package pl.galdenex.sezam;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.jansenfelipe.androidmask.MaskEditTextChangedListener;

/**
 * Form for a tax transfer (saved with type "POD") to a tax authority that is not in the
 * dictionary: the recipient, its account and the form symbol are typed in. The title is built as
 * in UskActivity.
 */
public class PodActivity extends AppCompatActivity {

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
        setContentView(R.layout.activity_pod);
        // Must be set before Wyczysc and before either spinner reports a selection, since both
        // read settings.
        ustawienia = new Ustawienia(getApplicationContext());

        // typy ID
        Spinner spinner = (Spinner) findViewById(R.id.spTypID);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.typIDPOD, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // Each selection runs ChangeTypID, which rewrites edID for the chosen type.
        spinner.setOnItemSelectedListener(spTypIDItemSelectedListener);
        // typy okresu
        spinner = (Spinner) findViewById(R.id.spTypOkresu);
        adapter = ArrayAdapter.createFromResource(this, R.array.typOkresuPOD, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(spTypOkresuItemSelectedListener);

        EditText et1 = (EditText) findViewById(R.id.edRachunek);
        // The mask groups digits as 2 plus six blocks of 4, which makes the 26 digits of an NRB,
        // e.g. 60-1020-1026-0000-1234-5678-9012.
        MaskEditTextChangedListener maskNrb = new MaskEditTextChangedListener("##-####-####-####-####-####-####", et1);
        et1.addTextChangedListener(maskNrb);
        et1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                TextView txtwks = (TextView) findViewById(R.id.txtBank);
                // Refreshes the branch name on every change, from the field text as it stands,
                // dashes included.
                txtwks.setText(Tools.NazwaOddzialu(getApplicationContext(), Tekst(R.id.edRachunek)));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Starts with sender data from settings and a blank recipient, account, symbol and amount.
        Wyczysc();
    }

    @Override
    protected void onDestroy() {
        // dbAdapter is null until a save has been attempted.
        if (dbAdapter != null) {
            dbAdapter.close();
        }
        super.onDestroy();
    }

    public AdapterView.OnItemSelectedListener spTypIDItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            ChangeTypID();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    public AdapterView.OnItemSelectedListener spTypOkresuItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            ChangeTypOkresu();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    private String Litera(int spinnerId) {
        // Returns the code letter of a spinner, the first character of its selected item: an item
        // starting with "N" gives "N". It needs a selected item that is at least one character
        // long.
        return ((Spinner) findViewById(spinnerId)).getSelectedItem().toString().substring(0, 1);
    }

    private String Tekst(int id) {
        return ((EditText) findViewById(id)).getText().toString();
    }

    private boolean Pusty(int id) {
        // Text made only of spaces counts as empty.
        return Tekst(id).trim().equalsIgnoreCase("");
    }

    /**
     * N gives the NIP, P the PESEL and R the REGON from settings; any other type clears the field.
     */
    private void ChangeTypID() {
        EditText ed = (EditText) findViewById(R.id.edID);
        // Picking a type replaces whatever was typed in the ID field.
        switch (Litera(R.id.spTypID)) {
            case "N":
                ed.setText(ustawienia.getNip());
                break;
            case "P":
                ed.setText(ustawienia.getPesel());
                break;
            case "R":
                ed.setText(ustawienia.getRegon());
                break;
            default:
                ed.setText("");
                break;
        }
    }

    /**
     * Clears the period and shows its format as a hint, as in UskActivity.
     */
    private void ChangeTypOkresu() {
        EditText ed = (EditText) findViewById(R.id.edOkres);
        // A period typed for the previous type is dropped, because each type uses a different
        // format.
        ed.setText("");
        switch (Litera(R.id.spTypOkresu)) {
            case "R":
                ed.setHint("RR");
                break;
            case "P":
                ed.setHint("RRPP");
                break;
            case "K":
                ed.setHint("RRKK");
                break;
            case "M":
                ed.setHint("RRMM");
                break;
            case "D":
            // Types D and J share the full-date format.
            case "J":
                ed.setHint("RRMMDD");
                break;
            default:
                ed.setHint("");
                break;
        }
    }

    public void btnWyczyscClick(View v) {
        Wyczysc();
    }

    /**
     * Checks every field and leaves one "\n"-prefixed line per problem in bledy.
     */
    private boolean DanePoprawne() {
        boolean poprawne = true;
        // Reset so that problems from an earlier attempt do not carry over. Every check runs even
        // after a failure, so the dialog lists all problems at once.
        bledy = "";

        if (Pusty(R.id.edNadNazwa1)) {
            poprawne = false;
            bledy += "\npuste pole: nazwa nadawcy";
        }
        if (Pusty(R.id.edNadAdres1)) {
            poprawne = false;
            bledy += "\npuste pole: adres nadawcy";
        }
        String id = Tekst(R.id.edID);
        if (Pusty(R.id.edID)) {
            poprawne = false;
            bledy += "\npuste pole: identyfikator";
        } else {
            // Only N, P and R have a number check. For any other type a non-empty identifier is
            // enough.
            switch (Litera(R.id.spTypID)) {
                case "N":
                    if (!Nip.Sprawdz(id)) {
                        poprawne = false;
                        bledy += "\nniepoprawny NIP";
                    }
                    break;
                case "P":
                    if (!Pesel.Sprawdz(id)) {
                        poprawne = false;
                        bledy += "\nniepoprawny PESEL";
                    }
                    break;
                case "R":
                    if (!Regon.Sprawdz(id)) {
                        poprawne = false;
                        bledy += "\nniepoprawny REGON";
                    }
                    break;
            }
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
        if (Pusty(R.id.edOkres)) {
            poprawne = false;
            bledy += "\npuste pole: okres";
        }
        if (Pusty(R.id.edSymbol)) {
            poprawne = false;
            bledy += "\npuste pole: symbol formularza";
        }
        if (Pusty(R.id.edKwota)) {
            poprawne = false;
            bledy += "\npuste pole: kwota";
        } else if (!Tools.JestLiczba(Tekst(R.id.edKwota))) {
            poprawne = false;
            bledy += "\nniepoprawna kwota";
        }
        // edNadNazwa2, edNadAdres2 and edNrDecyzji are optional and never checked. The period is
        // only required to be non-empty.
        return poprawne;
    }

    /**
     * ID-type letter + ID | first two chars of the period + period-type letter + rest of the
     * period | form symbol | decision number, as UskActivity.UtworzTytul builds it.
     */
    private String UtworzTytul() {
        // Example: ID type N, ID 1234563218, period type M, period "2403", symbol "S" and an empty
        // decision number give "N1234563218|24M03|S|".
        String okres = Tekst(R.id.edOkres);
        String tytul = Litera(R.id.spTypID) + Tekst(R.id.edID) + "|";
        // Math.min lets a period shorter than two characters through: "2" gives "2" followed by
        // the type letter.
        tytul += okres.substring(0, Math.min(2, okres.length()));
        tytul += Litera(R.id.spTypOkresu);
        if (okres.length() > 2)
            tytul += okres.substring(2);
        // An empty decision number still leaves the final separator, so the title always has three
        // "|".
        tytul += "|" + Tekst(R.id.edSymbol) + "|" + Tekst(R.id.edNrDecyzji);
        return tytul;
    }

    public void btnZapiszClick(View v) {
        // Nothing is stored unless every check in DanePoprawne passes.
        if (DanePoprawne()) {
            dbAdapter = new SezamDB(getApplicationContext());
            dbAdapter.open();

            Przelew p = new Przelew();
            // The record is new, so its id is passed as 0 and a fresh Guid and entry time are
            // attached.
            p.setId(0L);
            p.setGuid(Tools.Guid());
            p.setDataWpr(Tools.Now());
            p.setStatus("WPR");
            p.setTyp("POD");
            p.setNadNazwa1(Tekst(R.id.edNadNazwa1));
            p.setNadNazwa2(Tekst(R.id.edNadNazwa2));
            p.setNadAdres1(Tekst(R.id.edNadAdres1));
            p.setNadAdres2(Tekst(R.id.edNadAdres2));
            // The account is stored as bare digits, without the mask's dashes.
            p.setRachunek(Tools.TylkoCyfry(Tekst(R.id.edRachunek)));
            p.setOdbNazwa1(Tekst(R.id.edOdbNazwa1));
            // The form has one line each for recipient name and address, so the second lines are
            // stored empty.
            p.setOdbNazwa2("");
            p.setOdbAdres1(Tekst(R.id.edOdbAdres1));
            p.setOdbAdres2("");
            p.setTytul(UtworzTytul());
            // Parsed only after DanePoprawne has had JestLiczba accept the text.
            p.setKwota(Double.parseDouble(Tekst(R.id.edKwota)));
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
     * Sender fields come from settings in work mode "I" and are blank otherwise; the recipient,
     * symbol, decision number and amount are cleared.
     */
    private void Wyczysc() {
        // The work mode is compared without regard to case, so "i" also counts.
        boolean trybI = ustawienia.getTrybPracy().equalsIgnoreCase("I");
        ((EditText) findViewById(R.id.edNadNazwa1)).setText(trybI ? ustawienia.getNazwa() : "");
        ((EditText) findViewById(R.id.edNadNazwa2)).setText(trybI ? ustawienia.getNazwaCd() : "");
        ((EditText) findViewById(R.id.edNadAdres1)).setText(trybI ? ustawienia.getAdres() : "");
        ((EditText) findViewById(R.id.edNadAdres2)).setText(trybI ? ustawienia.getAdresCd() : "");
        // edID, edOkres and the spinners are left as they are. The ID and period change only
        // through the spinner handlers or by typing.
        int[] pola = {R.id.edOdbNazwa1, R.id.edOdbAdres1, R.id.edRachunek, R.id.edSymbol,
                R.id.edNrDecyzji, R.id.edKwota};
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
