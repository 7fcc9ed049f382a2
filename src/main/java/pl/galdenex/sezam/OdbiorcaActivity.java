/*
 * Form for adding a recipient. The account field gets the same dash mask and live branch-name
 * lookup as the account check screen. btnZapiszClick first runs DanePoprawne, which collects every
 * problem into bledy for ShowError. Only then does it copy the fields into an Odbiorca, store it
 * through a DictDB opened for that save, and close the screen on success. Wyczysc and
 * btnWyczyscClick reset the form.
 */
package pl.galdenex.sezam;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import br.com.jansenfelipe.androidmask.MaskEditTextChangedListener;

public class OdbiorcaActivity extends AppCompatActivity {

    /**
     * Newline-separated error text, rebuilt by each DanePoprawne call and read right after it by
     * btnZapiszClick.
     */
    private String bledy = "";
    private DictDB dbAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_odbiorca);

        EditText et1 = (EditText) findViewById(R.id.edRachunek);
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
                txtwks.setText(Tools.NazwaOddzialu(getApplicationContext(), et.getText().toString()));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Clearing the account field here also fires the watcher above, so the branch label is set
        // for empty input when the screen opens.
        Wyczysc();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_odbiorca, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    public void btnWyczyscClick(View view)
    {
        Wyczysc();
    }

    private boolean DanePoprawne() {
        boolean result = true;
        // All checks run even after one fails, so the user sees every problem in one dialog; the
        // second name line, second address line and description are optional.
        bledy = "";

        EditText ed = (EditText) findViewById(R.id.edIdentyfikator);
        if(ed.getText().toString().trim().equalsIgnoreCase("")) {
            bledy +="\npuste pole: identyfikator";
            result = false;
        }
        ed = (EditText) findViewById(R.id.edNazwa1);
        if(ed.getText().toString().trim().equalsIgnoreCase("")) {
            bledy +="\npuste pole: nazwa";
            result = false;
        }
        ed = (EditText) findViewById(R.id.edAdres1);
        if(ed.getText().toString().trim().equalsIgnoreCase("")) {
            bledy +="\npuste pole: adres";
            result = false;
        }
        ed = (EditText) findViewById(R.id.edRachunek);
        // Only the output of Tools.TylkoCyfry is checked, the same value that btnZapiszClick
        // stores.
        String nr = Tools.TylkoCyfry(ed.getText().toString());
        if(!Nrb.Sprawdz(nr)) {
            bledy +="\nniepoprawny nr rachunku";
            result = false;
        }
        return result;
    }

    public void btnZapiszClick(View view)
    {
        EditText ed;

        // sprawdz poprawność np. numeru rachunku odbiorcy
        if(!DanePoprawne()) {
            ShowError(bledy);
            return;
        }

        // dodaj odbiorcę do bazy danych
        dbAdapter = new DictDB(getApplicationContext());
        dbAdapter.open();
        Odbiorca odbiorca = new Odbiorca();
        // Id 0 is what is passed to DictDB.OdbiorcaDodaj for a new record.
        odbiorca.setId(0L);

        ed = (EditText) findViewById(R.id.edIdentyfikator);
        // The identifier is stored in upper case, and the delete prompt in OdbiorcyActivity shows
        // it this way.
        odbiorca.setIdentyfikator(ed.getText().toString().toUpperCase());

        ed = (EditText) findViewById(R.id.edNazwa1);
        odbiorca.setNazwa1(ed.getText().toString());

        ed = (EditText) findViewById(R.id.edNazwa2);
        odbiorca.setNazwa2(ed.getText().toString());

        ed = (EditText) findViewById(R.id.edAdres1);
        odbiorca.setAdres1(ed.getText().toString());

        ed = (EditText) findViewById(R.id.edAdres2);
        odbiorca.setAdres2(ed.getText().toString());

        ed = (EditText) findViewById(R.id.edRachunek);
        odbiorca.setRachunek(Tools.TylkoCyfry(ed.getText().toString()));

        ed = (EditText) findViewById(R.id.edOpis);
        odbiorca.setOpis(ed.getText().toString());

        if(dbAdapter.OdbiorcaDodaj(odbiorca)) {
            Toast.makeText(getApplicationContext(), "Odbiorca został zapisany.", Toast.LENGTH_SHORT).show();
            // finish() does not return early, so the close below still runs; OdbiorcyActivity
            // reloads its list when this screen ends.
            finish();
        } else {
            ShowError("Podczas zapisywania odbiorcy wystąpił błąd!");
        }
        dbAdapter.close();
    }

    private void Wyczysc()
    {
        ((EditText) findViewById(R.id.edIdentyfikator)).setText("");
        ((EditText) findViewById(R.id.edNazwa1)).setText("");
        ((EditText) findViewById(R.id.edNazwa2)).setText("");
        ((EditText) findViewById(R.id.edAdres1)).setText("");
        ((EditText) findViewById(R.id.edAdres2)).setText("");
        ((EditText) findViewById(R.id.edRachunek)).setText("");
    }

    public void ShowError(String message) {
        // The OK button has no listener, so it only dismisses the dialog.
        new AlertDialog.Builder(this)
                .setTitle("Błąd")
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

}
