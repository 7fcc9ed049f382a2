/*
 * Shows a settings form, fills it from an Ustawienia object and writes it back on save. onCreate
 * creates that object, then Wczytaj fills the text fields and working-mode buttons and builds the
 * town spinner, whose selection listener rebuilds the office spinner through ChangeMiejscowosc.
 * The save button runs Zapisz and shows a toast. The register button checks that a user name was
 * entered, then runs RejestrujTask, which calls a SOAP service off the UI thread and reports the
 * answer in an info or error dialog.
 */
package pl.galdenex.sezam;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class UstawieniaActivity extends AppCompatActivity {

    /**
     * Created in onCreate from the application context; Wczytaj reads from it and Zapisz writes
     * into it, so it must exist before either runs.
     */
    private Ustawienia ustawienia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ustawienia);
        ustawienia = new Ustawienia(getApplicationContext());
        Wczytaj();
    }

    @SuppressWarnings("deprecation")
    private void Wczytaj() {
        EditText edNazwa = (EditText) findViewById(R.id.edNazwa);
        edNazwa.setText(ustawienia.getNazwa());
        EditText edNazwaCd = (EditText) findViewById(R.id.edNazwaCd);
        edNazwaCd.setText(ustawienia.getNazwaCd());
        EditText edAdres = (EditText) findViewById(R.id.edAdres);
        edAdres.setText(ustawienia.getAdres());
        EditText edAdresCd = (EditText) findViewById(R.id.edAdresCd);
        edAdresCd.setText(ustawienia.getAdresCd());
        EditText edEmail = (EditText) findViewById(R.id.edEmail);
        edEmail.setText(ustawienia.getEmail());
        EditText edNip = (EditText) findViewById(R.id.edNip);
        edNip.setText(ustawienia.getNip());
        EditText edRegon = (EditText) findViewById(R.id.edRegon);
        edRegon.setText(ustawienia.getRegon());
        EditText edPesel = (EditText) findViewById(R.id.edPesel);
        edPesel.setText(ustawienia.getPesel());
        LoadSpinnerMiasta();
        if (ustawienia.getTrybPracy().equalsIgnoreCase("I")) {
            RadioButton rbTrybPracyI = (RadioButton) findViewById(R.id.rbTrybPracyI);
            rbTrybPracyI.setChecked(true);
            RadioButton rbTrybPracyB = (RadioButton) findViewById(R.id.rbTrybPracyB);
            rbTrybPracyB.setChecked(false);
        } else {
            RadioButton rbTrybPracyI = (RadioButton) findViewById(R.id.rbTrybPracyI);
            rbTrybPracyI.setChecked(false);
            RadioButton rbTrybPracyB = (RadioButton) findViewById(R.id.rbTrybPracyB);
            rbTrybPracyB.setChecked(true);
        }
    }

    /**
     * Copies the form back into ustawienia field by field; the town is stored as the selected
     * item's text and the office as the IdUs of the Urzad object the office spinner holds. The
     * mode becomes "I" when rbTrybPracyI is checked and "B" otherwise.
     */
    private void Zapisz() {
        EditText edNazwa = (EditText) findViewById(R.id.edNazwa);
        ustawienia.setNazwa(edNazwa.getText().toString());
        EditText edNazwaCd = (EditText) findViewById(R.id.edNazwaCd);
        ustawienia.setNazwaCd(edNazwaCd.getText().toString());
        EditText edAdres = (EditText) findViewById(R.id.edAdres);
        ustawienia.setAdres(edAdres.getText().toString());
        EditText edAdresCd = (EditText) findViewById(R.id.edAdresCd);
        ustawienia.setAdresCd(edAdresCd.getText().toString());
        EditText edEmail = (EditText) findViewById(R.id.edEmail);
        ustawienia.setEmail(edEmail.getText().toString());
        EditText edNip = (EditText) findViewById(R.id.edNip);
        ustawienia.setNip(edNip.getText().toString());
        EditText edRegon = (EditText) findViewById(R.id.edRegon);
        ustawienia.setRegon(edRegon.getText().toString());
        EditText edPesel = (EditText) findViewById(R.id.edPesel);
        ustawienia.setPesel(edPesel.getText().toString());
        Spinner spMiejscowosc = (Spinner) findViewById(R.id.spMiejscowosc);
        ustawienia.setMiasto(spMiejscowosc.getSelectedItem().toString());
        Spinner spUrzad = (Spinner) findViewById(R.id.spUrzad);
        Urzad urzad = (Urzad)spUrzad.getSelectedItem();
        ustawienia.setIdUs(urzad.getIdUs());
        RadioButton rbTrybPracyI = (RadioButton) findViewById(R.id.rbTrybPracyI);
        if (rbTrybPracyI.isChecked()) {
            ustawienia.setTrybPracy("I");
        } else {
            ustawienia.setTrybPracy("B");
        }
    }

    /**
     * Loads town names from Tools.ListaMiast and finds the stored town ignoring case; the loop
     * keeps going after a hit, so with duplicates the last match wins, and with no match the index
     * stays -1 and the spinner keeps its first item.
     */
    @SuppressWarnings("deprecation")
    private void LoadSpinnerMiasta() {
        List<String> miasta = Tools.ListaMiast(getApplicationContext());
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, miasta);
        // Wyszukanie bieżącej wartości
        String miejscowosc = ustawienia.getMiasto();
        int itemIndex = -1;
        for(int n = 0; n < adapter.getCount(); n++ ) {
            if (adapter.getItem(n).toString().equalsIgnoreCase(miejscowosc)) {
                itemIndex = n;
            }
        }
        Spinner spinner = (Spinner) findViewById(R.id.spMiejscowosc);
        spinner.setAdapter(adapter);
        // The listener is attached before setSelection, so applying the stored town also goes
        // through ChangeMiejscowosc and fills the office spinner for it.
        spinner.setOnItemSelectedListener(spMiejscowoscItemSelectedListener);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        if (itemIndex > -1) {
            spinner.setSelection(itemIndex);
        }
    }

    /**
     * Each town selection, by the user or by LoadSpinnerMiasta, rebuilds the office list for the
     * new town.
     */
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
     * Rebuilds the office spinner from Tools.ListaUrzedow for the selected town and preselects the
     * office whose IdUs matches the stored one ignoring case. Example: if the third office
     * matches, index 2 is selected; if none matches, the first office stays selected and a later
     * save stores its IdUs.
     */
    @SuppressWarnings("deprecation")
    private void ChangeMiejscowosc() {
        Spinner spMiejscowosc = (Spinner) findViewById(R.id.spMiejscowosc);
        String miejscowosc = spMiejscowosc.getSelectedItem().toString();
        List<Urzad> urzedy = Tools.ListaUrzedow(getApplicationContext(), miejscowosc);
        ArrayAdapter<Urzad> adapter = new ArrayAdapter<Urzad>(this, android.R.layout.simple_spinner_item, urzedy);
        // Wyszukanie bieżącej wartości
        String id_us = ustawienia.getIdUs();
        int itemIndex = -1;
        for(int n = 0; n < adapter.getCount(); n++ ) {
            if (adapter.getItem(n).getIdUs().equalsIgnoreCase(id_us)) {
                itemIndex = n;
            }
        }
        Spinner spinner = (Spinner) findViewById(R.id.spUrzad);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(spUrzadItemSelectedListener);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        if (itemIndex > -1) {
            spinner.setSelection(itemIndex);
        }
    }

    public AdapterView.OnItemSelectedListener spUrzadItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            ChangeUrzad();
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    private void ChangeUrzad() {
    }

    /**
     * The toast is shown after Zapisz returns and does not depend on any result from it.
     */
    public void btnZapiszClick(View v) {
        Zapisz();
        Toast.makeText(getApplicationContext(), "Ustawienia zostały zapisane.", Toast.LENGTH_SHORT).show();
    }

    /**
     * The trimmed Nazwa field is the user name sent for registration, so a field of only spaces
     * counts as empty.
     */
    private String getUserName() {
        EditText edNazwa = (EditText) findViewById(R.id.edNazwa);
        return edNazwa.getText().toString().trim();
    }

    /**
     * Refuses to register with an empty name; otherwise builds a new RejestrujTask each time,
     * since one AsyncTask instance can be executed only once.
     */
    public void btnRejestrujClick(View v) {
        if (getUserName().equalsIgnoreCase("")) {
            ShowError("Brak nazwy użytkownika");
        } else {
            new RejestrujTask().execute();
        }
    }

    /**
     * ShowInfo and ShowError differ only in title and icon; both need the UI thread, which
     * onPostExecute provides.
     */
    public void ShowInfo(String message) {
        new AlertDialog.Builder(this)
                .setTitle("Informacja")
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .setIcon(android.R.drawable.ic_dialog_info)
                .show();
    }

    public void ShowError(String message) {
        new AlertDialog.Builder(this)
                .setTitle("Błąd")
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    // Async: rejestracja użytkownika przez usługę SOAP
    class RejestrujTask extends AsyncTask<Void, Void, Void> {
        // Zmienne
        String NAMESPACE = "urn:MPS";
        String METHOD_NAME = "RejestrujUzytkownika";
        String SOAP_ACTION = "urn:RejestrujUzytkownika";
        String MPS_URL = "https://mps.example/sezam2/mps.php";
        // Read on the UI thread, where the task is created.
        String user = getUserName();
        // Wyniki
        boolean rejestracjaOk = false;
        /**
         * Holds the raw response, or the exception message if the call fails; shown as is whenever
         * registration does not succeed.
         */
        String rejestracjaErr = "";
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Sends the device IMEI from Tools.getIMEI and the XML-encoded user name as a SOAP
                // 1.1 request with dotNet turned off.
                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
                request.addProperty("sIMEI", Tools.getIMEI(getApplicationContext()));
                request.addProperty("sUser", Tools.XmlEncode(user));
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
                envelope.dotNet = false;
                envelope.setOutputSoapObject(request);
                HttpTransportSE httpTransport = new HttpTransportSE(MPS_URL);
                httpTransport.call(SOAP_ACTION, envelope);
                // Only the response "1", ignoring case, counts as success; any other text, such as
                // "0", is kept as the error to show. A non-string response makes the cast throw,
                // and the catch stores that message instead.
                rejestracjaErr = (String) envelope.getResponse();
                if (rejestracjaErr.equalsIgnoreCase("1")) rejestracjaOk = true; else rejestracjaOk = false;
            } catch (Exception e) {
                rejestracjaErr = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread after doInBackground finishes, so the dialogs can be shown
            // here.
            if (rejestracjaOk) {
                ShowInfo("Rejestracja została zapisana");
            } else {
                ShowError(rejestracjaErr);
            }
        }
    }
}
