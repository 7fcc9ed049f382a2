/*
 * Builds and saves a tax transfer record of type "USK" from a form. onCreate fills the
 * identifier-type and period-type spinners from resources and the city spinner from Tools. The
 * spinners then form a chain of listeners: a city selection loads offices, an office loads its
 * accounts, and an account shows its type and loads the matching declarations. Each step rebuilds
 * the next spinner's adapter and attaches its listener. Ustawienia supplies the defaults: city,
 * office id, sender data and identifiers. On save, DanePoprawne collects any errors in bledy,
 * UtworzTytul assembles the title, and a Przelew is inserted through SezamDB.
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
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class UskActivity extends AppCompatActivity {

    /**
     * Created and opened anew on each valid save in btnZapiszClick, and closed there after the
     * insert attempt.
     */
    private SezamDB dbAdapter;
    private Ustawienia ustawienia;

    /**
     * Cleared at the start of each DanePoprawne call, which then appends one newline-prefixed
     * message per failed check; btnZapiszClick shows it when validation fails.
     */
    private String bledy = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usk);
        // Must exist before LoadSpinnerMiasta and Wyczysc below, since both read settings through
        // it.
        ustawienia = new Ustawienia(getApplicationContext());

        // typy ID
        Spinner spinnerTypID = (Spinner) findViewById(R.id.spTypID);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.typIDPOD, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerTypID.setAdapter(adapter);
        // The listener also handles the spinner's initial selection, which is how edID gets
        // prefilled from settings for the first identifier type.
        spinnerTypID.setOnItemSelectedListener(spTypIDItemSelectedListener);
        // typy okresu
        Spinner spinnerTypOkresu = (Spinner) findViewById(R.id.spTypOkresu);
        adapter = ArrayAdapter.createFromResource(this, R.array.typOkresuPOD, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerTypOkresu.setAdapter(adapter);
        spinnerTypOkresu.setOnItemSelectedListener(spTypOkresuItemSelectedListener);

        // miasta
        LoadSpinnerMiasta();

        // Runs after the spinners are wired; it resets only the sender, decision-number and amount
        // fields, so identifier and period are left to the spinner listeners.
        Wyczysc();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_usk, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here without any action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void LoadSpinnerMiasta() {
        List<String> miasta = Tools.ListaMiast(getApplicationContext());
        ArrayAdapter<String> adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, miasta);

        // zaznaczenie wybranej pozycji
        String miejscowosc = ustawienia.getMiasto();
        // Stays -1 when no city matches the saved one. The loop has no break, so with duplicate
        // names the last match wins. The comparison ignores case, so a saved "warszawa" selects
        // "Warszawa".
        int itemIndex = -1;
        for (int n=0; n<adapter.getCount(); n++) {
            // wybierz to miasto dla którego aktualnie pobierasz urzędy
            if (adapter.getItem(n).toString().equalsIgnoreCase(miejscowosc)) {
                itemIndex = n;
            }
        }

        Spinner spinner = (Spinner) findViewById(R.id.spMiejscowosc);
        // Installing the adapter and listener lets the city selection trigger ChangeMiejscowosc,
        // which starts the office/account/declaration cascade.
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(spMiejscowoscItemSelectedListener);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Without a match, the spinner keeps its default first position.
        if (itemIndex > -1) {
            spinner.setSelection(itemIndex);
        }
    }

    /**
     * Each listener field only forwards the selection to its Change method; the spinner it is
     * attached to determines which step of the cascade runs.
     */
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

    public AdapterView.OnItemSelectedListener spMiejscowoscItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            ChangeMiejscowosc();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Attached to spUrzad each time ChangeMiejscowosc rebuilds the office list.
     */
    public AdapterView.OnItemSelectedListener spUrzadItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            ChangeUrzad();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Attached to spRachunek by ChangeUrzad whenever the account list is rebuilt.
     */
    public AdapterView.OnItemSelectedListener spRachunekItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            ChangeRachunek();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    public AdapterView.OnItemSelectedListener spDeklaracjaItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            ChangeDeklaracja();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * The first letter of the selected label picks the saved identifier: "N" gives NIP, "P" gives
     * PESEL and "R" gives REGON, and any other letter empties the field. substring(0, 1) requires
     * a non-empty label.
     */
    private void ChangeTypID() {
        Spinner sp = (Spinner) findViewById(R.id.spTypID);
        EditText ed = (EditText) findViewById(R.id.edID);

        String s = sp.getSelectedItem().toString().substring(0, 1);
        switch (s) {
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

    private void ChangeTypOkresu() {
        Spinner sp = (Spinner) findViewById(R.id.spTypOkresu);
        EditText ed = (EditText) findViewById(R.id.edOkres);

        // The period is cleared on every type change so that a value typed in the previous format
        // does not remain. The hint then shows the format for the new type: for example "M" gives
        // "RRMM", while "D" and "J" share "RRMMDD".
        ed.setText("");
        String s = sp.getSelectedItem().toString().substring(0, 1);
        switch (s) {
            case "M":
                ed.setHint("RRMM");
                break;
            case "P":
                ed.setHint("RRPP");
                break;
            case "R":
                ed.setHint("RR");
                break;
            case "K":
                ed.setHint("RRKK");
                break;
            case "D":
            case "J":
                ed.setHint("RRMMDD");
                break;
            default:
                ed.setHint("");
                break;
        }
    }

    private void ChangeMiejscowosc() {
        Spinner sp = (Spinner) findViewById(R.id.spMiejscowosc);
        String miejscowosc = sp.getSelectedItem().toString();
        // Offices come from Tools for the chosen city name. The one whose getIdUs equals the saved
        // ID_US, ignoring case, is preselected, and the last match wins.
        List<Urzad> urzedy = Tools.ListaUrzedow(getApplicationContext(), miejscowosc);
        ArrayAdapter<Urzad> adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, urzedy);

        // zaznaczenie wybranej pozycji
        String id_us = ustawienia.getIdUs();
        int itemIndex = -1;
        for (int n=0; n<adapter.getCount(); n++) {
            // wybierz urząd zapisany w ustawieniach
            if (adapter.getItem(n).getIdUs().equalsIgnoreCase(id_us)) {
                itemIndex = n;
            }
        }

        Spinner spinner = (Spinner) findViewById(R.id.spUrzad);
        spinner.setAdapter(adapter);
        // Selecting an office through this listener runs ChangeUrzad, which refills the account
        // spinner.
        spinner.setOnItemSelectedListener(spUrzadItemSelectedListener);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        if (itemIndex > -1) {
            spinner.setSelection(itemIndex);
        }
    }

    private void ChangeUrzad() {
        Spinner sp = (Spinner) findViewById(R.id.spUrzad);
        Urzad urzad = (Urzad) sp.getSelectedItem();
        // Accounts are looked up by the selected office's id.
        List<Rachunek> rachunki = Tools.ListaRachunkow(getApplicationContext(), urzad.getIdUs());
        ArrayAdapter<Rachunek> adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, rachunki);

        Spinner spinner = (Spinner) findViewById(R.id.spRachunek);
        // Account selection is not restored from settings; the spinner starts at its first item.
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(spRachunekItemSelectedListener);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    private void ChangeRachunek() {
        Spinner sp = (Spinner) findViewById(R.id.spRachunek);
        Rachunek rachunek = (Rachunek) sp.getSelectedItem();
        TextView tv = (TextView) findViewById(R.id.txtRachunekTyp);
        // The account's type is both displayed and used as the key for loading the declaration
        // list.
        tv.setText(rachunek.getTyp());

        List<Deklaracja> deklaracje = Tools.ListaDeklaracji(getApplicationContext(), rachunek.getTyp());
        ArrayAdapter<Deklaracja> adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, deklaracje);

        Spinner spinner = (Spinner) findViewById(R.id.spDeklaracja);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(spDeklaracjaItemSelectedListener);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    private void ChangeDeklaracja() {
    }


    /**
     * Bound as the clear button's handler; it only calls Wyczysc, so the spinners keep their
     * current choices.
     */
    public void btnWyczyscClick(View v) {
        Wyczysc();
    }

    /**
     * Runs every check instead of stopping at the first failure, so bledy lists all problems at
     * once; it returns false if any check failed. Emptiness is tested on trimmed text, so
     * whitespace alone counts as empty.
     */
    private boolean DanePoprawne() {
        boolean poprawne = true;
        bledy="";

        EditText edNadNazwa1 = (EditText) findViewById(R.id.edNadNazwa1);
        if (edNadNazwa1.getText().toString().trim().equalsIgnoreCase("")) {
            poprawne = false;
            bledy += "\npuste pole: nazwa nadawcy";
        };

        EditText edNadAdres1 = (EditText) findViewById(R.id.edNadAdres1);
        if (edNadAdres1.getText().toString().trim().equalsIgnoreCase("")) {
            poprawne = false;
            bledy += "\npuste pole: adres nadawcy";
        };

        EditText edID = (EditText) findViewById(R.id.edID);
        if (edID.getText().toString().trim().equalsIgnoreCase("")) {
            poprawne = false;
            bledy += "\npuste pole: identyfikator";
        } else {
            Spinner spTypID = (Spinner) findViewById(R.id.spTypID);
            String s = spTypID.getSelectedItem().toString().substring(0, 1);
            // Only the letters "N", "P" and "R" get a checksum check; an identifier of any other
            // type passes once it is non-empty.
            switch (s) {
                case "N":
                    if (!Nip.Sprawdz(edID.getText().toString())) {
                        poprawne = false;
                        bledy += "\nniepoprawny NIP";
                    }
                    break;
                case "P":
                    if (!Pesel.Sprawdz(edID.getText().toString())) {
                        poprawne = false;
                        bledy += "\nniepoprawny PESEL";
                    }
                    break;
                case "R":
                    if (!Regon.Sprawdz(edID.getText().toString())) {
                        poprawne = false;
                        bledy += "\nniepoprawny REGON";
                    }
                    break;
            }
        }

        Spinner sp = (Spinner) findViewById(R.id.spRachunek);
        // The account label is reduced to digits before Nrb.Sprawdz, so spaces or other separators
        // in the displayed number do not affect the check.
        if (!Nrb.Sprawdz(Tools.TylkoCyfry(sp.getSelectedItem().toString()))) {
            poprawne = false;
            bledy += "\nniepoprawny nr rachunku";
        }

        EditText edOkres = (EditText) findViewById(R.id.edOkres);
        // The period is only checked for being non-empty, not against the format shown in its
        // hint.
        if (edOkres.getText().toString().trim().equalsIgnoreCase("")) {
            poprawne = false;
            bledy += "\npuste pole: okres";
        };

        EditText edKwota = (EditText) findViewById(R.id.edKwota);
        if (edKwota.getText().toString().trim().equalsIgnoreCase("")) {
            poprawne = false;
            bledy += "\npuste pole: kwota";
        } else if (!Tools.JestLiczba(edKwota.getText().toString())) {
            poprawne = false;
            bledy += "\nniepoprawna kwota";
        };

        return poprawne;
    }

    /**
     * Joins four "|"-separated parts: identifier-type letter plus ID, then period, then
     * declaration, then decision number. In the period part, the period-type letter is inserted
     * after the first two characters of okres. Example: type "N…" with ID 123, okres "1503",
     * period type "M…", declaration "DK" and an empty decision gives "N123|15M03|DK|".
     */
    private String UtworzTytul() {
        String tytul = "";

        // typID
        Spinner spTypID = (Spinner) findViewById(R.id.spTypID);
        tytul = spTypID.getSelectedItem().toString().substring(0,1);
        EditText edID = (EditText) findViewById(R.id.edID);
        tytul += edID.getText().toString();
        // separator
        tytul += "|";
        // okres
        EditText edOkres = (EditText) findViewById(R.id.edOkres);
        String okres = edOkres.getText().toString();
        // typOkresu
        Spinner spTypOkresu = (Spinner) findViewById(R.id.spTypOkresu);

        // okresRR
        if (okres.length()>0)
            tytul += okres.substring(0, Math.min(2, okres.length()));

        // typOkresu
        tytul += spTypOkresu.getSelectedItem().toString().substring(0,1);

        // okresPK
        if (okres.length()>2)
            tytul += okres.substring(2);

        // separator
        tytul += "|";

        // deklaracja
        Spinner spDeklaracja = (Spinner) findViewById(R.id.spDeklaracja);
        // The declaration part is the Deklaracja object's toString, the same text the spinner
        // shows.
        tytul += spDeklaracja.getSelectedItem().toString();
        // separator
        tytul += "|";

        // numer decyzji
        EditText edNrDecyzji = (EditText) findViewById(R.id.edNrDecyzji);
        tytul += edNrDecyzji.getText().toString();

        return tytul;
    }

    /**
     * Nothing is opened or written unless every check passes. The record gets id 0, a new guid,
     * the current time, status "WPR" and type "USK" before the form values are copied in.
     */
    public void btnZapiszClick(View v) {
        // sprawdź czy pola są poprawnie wypełnione
        if (DanePoprawne()) {
            // otwórz bazę danych
            dbAdapter = new SezamDB(this.getApplicationContext());
            dbAdapter.open();

            // wypełnij obiekt Przelew
            Przelew p = new Przelew();

            p.setId(0L);
            p.setGuid(Tools.Guid());
            p.setDataWpr(Tools.Now());
            p.setStatus("WPR");
            p.setTyp("USK");

            EditText ed;
            Spinner sp;

            // nadawca
            ed = (EditText) findViewById(R.id.edNadNazwa1);
            p.setNadNazwa1(ed.getText().toString());
            ed = (EditText) findViewById(R.id.edNadNazwa2);
            p.setNadNazwa2(ed.getText().toString());
            ed = (EditText) findViewById(R.id.edNadAdres1);
            p.setNadAdres1(ed.getText().toString());
            ed = (EditText) findViewById(R.id.edNadAdres2);
            p.setNadAdres2(ed.getText().toString());

            // rachunek
            sp = (Spinner) findViewById(R.id.spRachunek);
            // The account is stored as the Rachunek spinner text, not as a separate object or id.
            p.setRachunek(sp.getSelectedItem().toString());

            //odbiorca
            sp = (Spinner) findViewById(R.id.spUrzad);
            Urzad urzad = (Urzad) sp.getSelectedItem();
            p.setOdbNazwa1(urzad.getNazwa());
            // The receiver's second name and address lines are always left blank; name and address
            // come from the selected office.
            p.setOdbNazwa2("");
            p.setOdbAdres1(urzad.getAdres());
            p.setOdbAdres2("");

            // tytuł przelewu
            p.setTytul(UtworzTytul());

            // kwota przelewu
            ed = (EditText) findViewById(R.id.edKwota);
            // DanePoprawne has checked that the amount field holds a number.
            p.setKwota(Double.parseDouble(ed.getText().toString()));

            // opis wewnętrzny
            p.setOpis("");

            // zapisz przelew w bazie danych
            if (dbAdapter.PrzelewDodaj(p)) {
                Toast.makeText(getApplicationContext(), "Przelew został zapisany.", Toast.LENGTH_SHORT).show();
                // On success the activity closes; execution still continues to dbAdapter.close()
                // below, because finish() does not return early.
                finish();
            } else {
                // On failure the form stays open with its data so the user can retry.
                ShowError("Podczas zapisywania przelewu wystąpił błąd!");
            }
            dbAdapter.close();

        } else {
            // The message begins with a newline, because each entry in bledy is newline-prefixed.
            ShowError(bledy);
        }
    }

    /**
     * The four sender fields are filled from settings only when the work mode equals "I", ignoring
     * case; in any other mode they are emptied. The decision number and amount are always cleared,
     * while the identifier, period and spinners are left as they are.
     */
    private void Wyczysc () {
        // Nadawca

        EditText ed;

        // nazwa nadawcy
        ed = (EditText) findViewById(R.id.edNadNazwa1);
        if (ustawienia.getTrybPracy().equalsIgnoreCase("I")) {
            ed.setText(ustawienia.getNazwa());
        } else {
            ed.setText("");
        }

        // cd nazwy nadawcy
        ed = (EditText) findViewById(R.id.edNadNazwa2);
        if (ustawienia.getTrybPracy().equalsIgnoreCase("I")) {
            ed.setText(ustawienia.getNazwaCd());
        } else {
            ed.setText("");
        }

        // adres nadawcy
        ed = (EditText) findViewById(R.id.edNadAdres1);
        if (ustawienia.getTrybPracy().equalsIgnoreCase("I")) {
            ed.setText(ustawienia.getAdres());
        } else {
            ed.setText("");
        }

        // cd adresu nadawcy
        ed = (EditText) findViewById(R.id.edNadAdres2);
        if (ustawienia.getTrybPracy().equalsIgnoreCase("I")) {
            ed.setText(ustawienia.getAdresCd());
        } else {
            ed.setText("");
        }

        ed = (EditText) findViewById(R.id.edNrDecyzji);
        ed.setText("");

        ed = (EditText) findViewById(R.id.edKwota);
        ed.setText("");
    }

    /**
     * Shows a modal alert whose OK button only dismisses it.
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
