/*
 * Lets the user send this device's IMEI by SMS or e-mail, then type in and save the code that
 * MainActivity checks at startup. Each button handler closes the screen when done.
 */
package pl.galdenex.sezam;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class IdActivity extends AppCompatActivity {

    private final String STR_IMEI = "Nr IMEI mojego urządzenia: ";
    private Telefon telefon;
    private Konfiguracja konfiguracja;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_id);
        telefon = new Telefon(getApplicationContext());
        konfiguracja = new Konfiguracja(getApplicationContext());
    }

    public void btnWyslijSMSClick(View v) {
        SmsManager sms = SmsManager.getDefault();
        String[] numbers = {"500000000"};
        String s = telefon.GetIMEI();
        for (String number : numbers) {
            // One text is sent per entry in numbers, with no sent or delivery intents, so failures
            // are not reported back.
            sms.sendTextMessage(number, null, STR_IMEI + s, null, null);
        }
        finish();
    }

    public void btnWyslijEmailClick(View v) {
        String[] TO = {"informatyk@vendor.example","pomoc@vendor.example"};
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "MPS");
        emailIntent.putExtra(Intent.EXTRA_TEXT, STR_IMEI + telefon.GetIMEI());
        try {
            // The chooser lets the user pick any app that handles ACTION_SEND; with none
            // installed, the toast explains it.
            startActivity(Intent.createChooser(emailIntent,
                    "Wyślij Email..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(),
                    "Klient poczty nie jest zainstalowany", Toast.LENGTH_LONG)
                    .show();
        }
        // The screen closes whether or not a mail app was found.
        finish();
    }

    public void btnZapiszClick(View v) {
        EditText et;
        et = (EditText) findViewById(R.id.edID);
        // The text is saved as entered; MainActivity compares it only in onCreate, hence the
        // request to restart the app.
        konfiguracja.SetID(et.getText().toString());
        Toast.makeText(getApplicationContext(),
                "Kod został zapisany. Uruchom aplikację ponownie.", Toast.LENGTH_LONG)
                .show();
        finish();
    }


}
