/*
 * Builds and stores up to three payment transfers to the social-insurance payee from one form.
 * onCreate fills the two spinners and calls Wyczysc, which presets the sender fields from
 * Ustawienia when its work mode is "I" and clears the rest. On save, DanePoprawne checks every
 * field and collects messages in bledy. If all checks pass, btnZapiszClick opens a SezamDB, builds
 * one Przelew with PrzelewZUS for each ticked checkbox (51, 52, 53) and stores it with
 * ZapiszPrzelew. The three Get* lookups share the keys 51, 52 and 53, which tie each checkbox to
 * its amount field, account and label.
 */
package pl.galdenex.sezam;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

public class ZusActivity extends AppCompatActivity {

    /**
     * Null until the first save. btnZapiszClick creates and opens a new one on each save and
     * closes it when done, and onDestroy closes it again if one was ever made.
     */
    private SezamDB dbAdapter;
    private Ustawienia ustawienia;
    /**
     * Error text built by DanePoprawne, one message per failed check, each preceded by a newline.
     * btnZapiszClick reads it for the dialog, and it is reset at the start of each check.
     */
    private String bledy = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zus);

        // Must be set before Wyczysc and ChangeTypID run, since both read the work mode and the
        // stored sender data from it.
        ustawienia = new Ustawienia(getApplicationContext());

        Spinner spinner = (Spinner) findViewById(R.id.spTypID);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.typIDZUS, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // Each change of the ID type re-runs ChangeTypID, which presets or empties edID.
        spinner.setOnItemSelectedListener(spTypIDItemSelectedListener);

        spinner = (Spinner) findViewById(R.id.spTypSkladki);
        adapter = ArrayAdapter.createFromResource(this, R.array.typSkladkiZUS, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        // Runs only after both spinners have adapters, since Wyczysc sets their selections and
        // reads the selected ID type.
        Wyczysc();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_zus, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed but does nothing, and every other item goes to the default
        // handling.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // dbAdapter stays null if the user never saved, so this check skips closing a connection
        // that was never created.
        if (dbAdapter  != null) {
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

    /**
     * Presets edID from the first character of the selected ID type. With "P" or "R" and work mode
     * "I" it copies the stored Pesel or Regon value, and otherwise it empties the field, so any
     * typed ID is overwritten whenever the type changes. Entries of R.array.typIDZUS must be
     * non-empty, or substring(0, 1) throws.
     */
    private void ChangeTypID()
    {
        Spinner sp = (Spinner) findViewById(R.id.spTypID);
        EditText ed = (EditText) findViewById(R.id.edID);
        String s = sp.getSelectedItem().toString().substring(0, 1);

        switch (s)
        {
            case "P": {
                if (ustawienia.getTrybPracy().equalsIgnoreCase("I"))
                    ed.setText(ustawienia.getPesel());
                else
                    ed.setText("");
                break;
            }

            case "R": {
                if (ustawienia.getTrybPracy().equalsIgnoreCase("I"))
                    ed.setText(ustawienia.getRegon());
                else
                    ed.setText("");
                break;
            }

            default: {
                ed.setText("");
                break;
            }
        }
    }

    public void btnWyczyscClick(View v) {
        Wyczysc();
    }

    /**
     * Maps a contribution key to the transfer type stored in Przelew. ZapiszPrzelew maps these
     * strings back to keys, so the two must change together. Keys other than 51, 52 and 53 give
     * "ZUS??".
     */
    private String GetTypZUS(int typ)
    {
        String result;

        switch (typ) {
            case 51: {
                result = "ZUS51";
                break;
            }
            case 52: {
                result = "ZUS52";
                break;
            }
            case 53: {
                result = "ZUS53";
                break;
            }
            default: {
                result = "ZUS??";
                break;
            }
        }

        return result;
    }

    /**
     * Returns the fixed receiving account for each key, or "?" for an unknown key. The same key
     * also picks the amount field in PrzelewZUS.
     */
    private String GetRachunekZUS(int typ) {
        String result;

        switch (typ) {
            case 51: {
                result = "83101010230000261395100000";
                break;
            }
            case 52: {
                result = "78101010230000261395200000";
                break;
            }
            case 53: {
                result = "73101010230000261395300000";
                break;
            }
            default: {
                result = "?";
                break;
            }
        }

        return result;
    }

    /**
     * Gives the label shown in toasts and stored as the first receiver address line. Key 0 from
     * ZapiszPrzelew, or any other unknown key, gives "?".
     */
    private String GetNazwaZUS(int typ) {
        String result;

        switch (typ) {
            case 51: {
                result = "Ubezpieczenia społeczne";
                break;
            }
            case 52: {
                result = "Ubezpieczenie zdrowotne";
                break;
            }
            case 53: {
                result = "Fundusz pracy";
                break;
            }
            default: {
                result = "?";
                break;
            }
        }

        return result;
    }

    /**
     * Builds one unsaved transfer for a key from the current form values. It reads the fields
     * without checking them, so DanePoprawne must pass first.
     */
    private Przelew PrzelewZUS(int typ) {
        Przelew p = new Przelew();
        p.setId(0L);
        p.setGuid(Tools.Guid());
        p.setDataWpr(Tools.Now());
        p.setStatus("WPR");
        p.setTyp(GetTypZUS(typ));
        EditText ed = (EditText) findViewById(R.id.edNadNazwa1);
        p.setNadNazwa1(ed.getText().toString());
        ed = (EditText) findViewById(R.id.edNadNazwa2);
        p.setNadNazwa2(ed.getText().toString());
        ed = (EditText) findViewById(R.id.edNadAdres1);
        p.setNadAdres1(ed.getText().toString());
        ed = (EditText) findViewById(R.id.edNadAdres2);
        p.setNadAdres2(ed.getText().toString());
        p.setOdbNazwa1("Zakład Ubezpieczeń Społecznych");
        p.setOdbNazwa2("");
        p.setOdbAdres1(GetNazwaZUS(typ));
        p.setOdbAdres2("");
        p.setRachunek(GetRachunekZUS(typ));
        // The title joins four groups with "|": the NIP, then the ID type letter plus the ID, then
        // the contribution type letter plus period plus declaration number, then the decision
        // number. With NIP "A", an ID type starting "P", ID "B", a contribution type starting "S",
        // period "C", declaration "D" and decision "E", it becomes "A|PB|SCD|E". The fields are
        // taken untrimmed.
        String s;
        ed = (EditText) findViewById(R.id.edNip);
        s = ed.getText().toString();
        s += "|";
        Spinner sp = (Spinner) findViewById(R.id.spTypID);
        s += sp.getSelectedItem().toString().substring(0, 1);
        ed = (EditText) findViewById(R.id.edID);
        s += ed.getText().toString();
        s += "|";
        sp = (Spinner) findViewById(R.id.spTypSkladki);
        s += sp.getSelectedItem().toString().substring(0, 1);
        ed = (EditText) findViewById(R.id.edOkres);
        s += ed.getText().toString();
        ed = (EditText) findViewById(R.id.edNrDeklaracji);
        s += ed.getText().toString();
        s += "|";
        ed = (EditText) findViewById(R.id.edNrDecyzji);
        s += ed.getText().toString();
        p.setTytul(s);
        // Each key reads its own amount field. An unknown key leaves ed null, which yields an
        // amount of 0.0.
        switch (typ) {
            case 51: {
                ed = (EditText) findViewById(R.id.ed51);
                break;
            }
            case 52: {
                ed = (EditText) findViewById(R.id.ed52);
                break;
            }
            case 53: {
                ed = (EditText) findViewById(R.id.ed53);
                break;
            }
            default: {
                ed = null;
                break;
            }
        }
        // DanePoprawne has checked that the amount field of a ticked account holds a number.
        if (ed  != null)
            p.setKwota(Double.parseDouble(ed.getText().toString()));
        else
            p.setKwota(0.0);
        p.setKod("");
        p.setOpis("");

        return p;
    }

    /**
     * Stores one transfer and reports the outcome with a toast, short on success and long on
     * failure. The key is recovered from the type string only to name the transfer, and an unknown
     * type leaves typ at 0, so the toast shows "?". dbAdapter must already be open.
     */
    private boolean ZapiszPrzelew(Przelew p) {
        boolean result;
        int typ = 0;

        result = true;
        if (p.getTyp().equalsIgnoreCase("ZUS51"))
            typ = 51;
        if (p.getTyp().equalsIgnoreCase("ZUS52"))
            typ = 52;
        if (p.getTyp().equalsIgnoreCase("ZUS53"))
            typ = 53;
        if (dbAdapter.PrzelewDodaj(p)) {
            Toast.makeText(getApplicationContext(), "Przelew '" + GetNazwaZUS(typ) + "' został zapisany.", Toast.LENGTH_SHORT).show();
        } else {
            result = false;
            Toast.makeText(getApplicationContext(), "Podczas zapisywania przelewu '" + GetNazwaZUS(typ) + "' wystąpił błąd!", Toast.LENGTH_LONG).show();
        }

        return result;
    }

    /**
     * Runs every check instead of stopping at the first failure, so bledy lists all problems at
     * once. Required are the sender name and first address line, a NIP passing Nip.Sprawdz, and an
     * ID, which is checked by Pesel.Sprawdz or Regon.Sprawdz for types "P" and "R" only. Also
     * required are the period, the declaration number, and at least one ticked checkbox whose
     * amount is non-empty and passes Tools.JestLiczba. The second name and address lines and the
     * decision number may stay empty.
     */
    private boolean DanePoprawne() {
        boolean result;
        EditText ed;
        CheckBox cb;
        Spinner sp;
        Boolean jestKwota;
        String s;

        result = true;
        bledy = "";
        jestKwota = false;

        ed = (EditText) findViewById(R.id.edNadNazwa1);
        if (ed.getText().toString().trim().equalsIgnoreCase("")) {
            result = false;
            bledy += "\n" + "puste pole: nazwa nadawcy";
        }
        ed = (EditText) findViewById(R.id.edNadAdres1);
        if (ed.getText().toString().trim().equalsIgnoreCase("")) {
            result = false;
            bledy += "\n" + "puste pole: adres nadawcy";
        }
        ed = (EditText) findViewById(R.id.edNip);
        if (ed.getText().toString().trim().equalsIgnoreCase("")) {
            result = false;
            bledy += "\n" + "puste pole: NIP";
        } else {
           // The NIP is checked untrimmed, although emptiness above was tested on the trimmed
           // text.
           if (!Nip.Sprawdz(ed.getText().toString())) {
               result = false;
               bledy += "\n" + "niepoprawny NIP";
           }
        }
        ed = (EditText) findViewById(R.id.edID);
        if (ed.getText().toString().trim().equalsIgnoreCase("")) {
            result = false;
            bledy += "\n" + "puste pole: identyfikator";
        } else {
            sp = (Spinner) findViewById(R.id.spTypID);
            s = sp.getSelectedItem().toString().substring(0, 1);
            switch (s) {
                case "P": {
                     if (!Pesel.Sprawdz(ed.getText().toString())) {
                         result = false;
                         bledy += "\n" + "niepoprawny PESEL";
                     }
                    break;
                }
                case "R": {
                    if (!Regon.Sprawdz(ed.getText().toString())) {
                        result = false;
                        bledy += "\n" + "niepoprawny REGON";
                    }
                    break;
                }
                // Other ID types only need to be non-empty.
                default: {
                    break;
                }
            }
        }
        ed = (EditText) findViewById(R.id.edOkres);
        if (ed.getText().toString().trim().equalsIgnoreCase("")) {
            result = false;
            bledy += "\n" + "puste pole: okres";
        } else {
            // Only the trimmed length is checked, not the characters. "12345" fails with five
            // characters, while any six characters pass.
            if (ed.getText().toString().trim().length() != 6) {
                result = false;
                bledy += "\n" + "niepoprawny okres";
            }
        }
        ed = (EditText) findViewById(R.id.edNrDeklaracji);
        if (ed.getText().toString().trim().equalsIgnoreCase("")) {
            result = false;
            bledy += "\n" + "puste pole: nr deklaracji";
        }
        cb = (CheckBox) findViewById(R.id.cb51);
        if (cb.isChecked()) {
            jestKwota = true;
            ed = (EditText) findViewById(R.id.ed51);
            if (ed.getText().toString().trim().equalsIgnoreCase("")) {
                result = false;
                bledy += "\n" + "puste pole: kwota ubezpieczeń społecznych";
            } else if (!Tools.JestLiczba(ed.getText().toString())) {
                result = false;
                bledy += "\n" + "niepoprawna kwota ubezpieczeń społecznych";
            }
        }
        cb = (CheckBox) findViewById(R.id.cb52);
        if (cb.isChecked()) {
            jestKwota = true;
            ed = (EditText) findViewById(R.id.ed52);
            if (ed.getText().toString().trim().equalsIgnoreCase("")) {
                result = false;
                bledy += "\n" + "puste pole: kwota ubezpieczenia zdrowotnego";
            } else if (!Tools.JestLiczba(ed.getText().toString())) {
                result = false;
                bledy += "\n" + "niepoprawna kwota ubezpieczenia zdrowotnego";
            }
        }
        cb = (CheckBox) findViewById(R.id.cb53);
        if (cb.isChecked()) {
            jestKwota = true;
            ed = (EditText) findViewById(R.id.ed53);
            if (ed.getText().toString().trim().equalsIgnoreCase("")) {
                result = false;
                bledy += "\n" + "puste pole: kwota funduszu pracy";
            } else if (!Tools.JestLiczba(ed.getText().toString())) {
                result = false;
                bledy += "\n" + "niepoprawna kwota funduszu pracy";
            }
        }
        // jestKwota is set by any ticked checkbox even when its amount fails, so this message
        // appears only when no checkbox is ticked.
        if (!jestKwota) {
            result = false;
            bledy += "\n" + "nie wybrane rachunki";
        }

        return result;
    }

    /**
     * Saves one transfer per ticked checkbox in the order 51, 52, 53. A failed save does not stop
     * the later ones. It only clears koniec, so the activity stays open after the failure toast,
     * while full success closes it.
     */
    public void btnZapiszClick(View v) {
        boolean koniec;
        Przelew p;

        if (DanePoprawne()) {
            dbAdapter = new SezamDB(getApplicationContext());
            dbAdapter.open();
            koniec = true;
            CheckBox cb = (CheckBox) findViewById(R.id.cb51);
            if (cb.isChecked()) {
                p = PrzelewZUS(51);
                if (!ZapiszPrzelew(p)) {
                    koniec = false;
                }
            }
            cb = (CheckBox) findViewById(R.id.cb52);
            if (cb.isChecked()) {
                p = PrzelewZUS(52);
                if (!ZapiszPrzelew(p)) {
                    koniec = false;
                }
            }
            cb = (CheckBox) findViewById(R.id.cb53);
            if (cb.isChecked()) {
                p = PrzelewZUS(53);
                if (!ZapiszPrzelew(p)) {
                    koniec = false;
                }
            }
            // Closed once after all saves. dbAdapter keeps pointing to this closed instance until
            // the next save or onDestroy.
            dbAdapter.close();
            if (koniec)
                finish();
        } else {
            ShowError(bledy);
        }
    }

    /**
     * Resets the form. In work mode "I" the sender fields and NIP get the stored values from
     * Ustawienia, and in any other mode they are emptied. All transfer-specific fields, checkboxes
     * and amounts are cleared.
     */
    private void Wyczysc() {
        EditText ed = (EditText) findViewById(R.id.edNadNazwa1);
        if (ustawienia.getTrybPracy().equalsIgnoreCase("I"))
            ed.setText(ustawienia.getNazwa());
        else
            ed.setText("");
        ed = (EditText) findViewById(R.id.edNadNazwa2);
        if (ustawienia.getTrybPracy().equalsIgnoreCase("I"))
            ed.setText(ustawienia.getNazwaCd());
        else
            ed.setText("");
        ed = (EditText) findViewById(R.id.edNadAdres1);
        if (ustawienia.getTrybPracy().equalsIgnoreCase("I"))
            ed.setText(ustawienia.getAdres());
        else
            ed.setText("");
        ed = (EditText) findViewById(R.id.edNadAdres2);
        if (ustawienia.getTrybPracy().equalsIgnoreCase("I"))
            ed.setText(ustawienia.getAdresCd());
        else
            ed.setText("");
        ed = (EditText) findViewById(R.id.edNip);
        if (ustawienia.getTrybPracy().equalsIgnoreCase("I"))
            ed.setText(ustawienia.getNip());
        else
            ed.setText("");
        Spinner sp = (Spinner) findViewById(R.id.spTypID);
        sp.setSelection(0);
        // Selecting position 0 may not notify the listener when it is already selected, so
        // ChangeTypID is called directly to refresh edID.
        ChangeTypID();
        sp = (Spinner) findViewById(R.id.spTypSkladki);
        sp.setSelection(0);
        ed = (EditText) findViewById(R.id.edOkres);
        ed.setText("");
        ed = (EditText) findViewById(R.id.edNrDeklaracji);
        ed.setText("");
        ed = (EditText) findViewById(R.id.edNrDecyzji);
        ed.setText("");
        CheckBox cb = (CheckBox) findViewById(R.id.cb51);
        cb.setChecked(false);
        ed = (EditText) findViewById(R.id.ed51);
        ed.setText("");
        cb = (CheckBox) findViewById(R.id.cb52);
        cb.setChecked(false);
        ed = (EditText) findViewById(R.id.ed52);
        ed.setText("");
        cb = (CheckBox) findViewById(R.id.cb53);
        cb.setChecked(false);
        ed = (EditText) findViewById(R.id.ed53);
        ed.setText("");
    }

    /**
     * Shows the message in an alert with only an OK button. Text from DanePoprawne begins with a
     * newline, so the first line of the message is blank.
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
