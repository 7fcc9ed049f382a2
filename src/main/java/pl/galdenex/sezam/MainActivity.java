/*
 * Starts the app only when the saved activation code equals a CRC computed from the device IMEI;
 * otherwise it hands over to IdActivity and closes. On success it shows the main menu of buttons,
 * prepares the bank database and starts NowaWersjaTask. That task fetches a version number over
 * HTTPS in the background and shows a dialog on the UI thread if the number is higher than the
 * installed versionCode. The options menu opens settings, deletes the SezamDB database, downloads
 * the APK or shows the version.
 */
package pl.galdenex.sezam;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class MainActivity extends AppCompatActivity {

    private Telefon telefon;
    private Konfiguracja konfiguracja;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        telefon = new Telefon(getApplicationContext());
        konfiguracja = new Konfiguracja(getApplicationContext());
       // Compare the saved code with the one calculated from the device's IMEI;
       // if they don't match, ask for the code and close
        String savedID = konfiguracja.GetID();
        String calcID = CalculateId();
        // equalsIgnoreCase accepts the code typed in any letter case.
        if(savedID.equalsIgnoreCase(calcID)) {
            setContentView(R.layout.activity_main);
            WczytajParametry();
            new NowaWersjaTask().execute();
        }
        else {
            Intent i = new Intent(getApplicationContext(), IdActivity.class);
            startActivity(i);
            // finish removes this screen, so pressing back in IdActivity does not return to an
            // unlocked menu.
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        boolean result;
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            Intent i = new Intent(getApplicationContext(), UstawieniaActivity.class);
            startActivity(i);
             result = true;
        }
        else if (id == R.id.action_db_delete) {
            SezamDB db = new SezamDB(getApplicationContext());
            db.delete();
            result = true;
        }
        else if (id == R.id.action_get_app) {
            GetApp();
            result = true;
        }
        else if (id == R.id.action_about) {
            About();
            result = true;
        }
        else result = super.onOptionsItemSelected(item);

       return result;
    }
    private String CalculateId() {
        // The IMEI is joined with the fixed text "MPS" before the CRC, so the same IMEI always
        // yields the same code.
        return CalculateCrc.Calculate(telefon.GetIMEI() + "MPS");
    }

    private void WczytajParametry() {
        // baza danych z bankami
        CoreDBAdapter coreDBAdapter = new CoreDBAdapter(getApplicationContext());
        // Only createDatabase runs here; the adapter is neither opened nor kept. An IOException
        // inside it surfaces as an Error and ends onCreate.
        coreDBAdapter.createDatabase();
    }

    private final String VERSION_URL = "https://www.vendor.example/program/mps.txt";
    private final String APK_URL = "https://www.vendor.example/program/mps.apk";

    private static String getUrlContents(String theUrl)
    {
        StringBuilder content = new StringBuilder();
        BufferedReader bufferedReader = null;
        try
        {
            URL url = new URL(theUrl);
            URLConnection urlConnection = url.openConnection();
            bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            String line;
            while ((line = bufferedReader.readLine()) != null)
            {
                // Every line, including the last, gets a trailing newline, which callers trim.
                content.append(line + "\n");
            }
        }
        catch (Exception e)
        {
            // Any failure, from a bad URL to a dropped connection, is only printed; whatever was
            // read so far is returned, so callers never see an exception.
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (bufferedReader != null) bufferedReader.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return content.toString();
    }
    private int getVersionCode(){
        // -1 remains when the package cannot be found.
        int version = -1;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
            version = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }
    public void ShowInfo(String message)
    {
        // The dialog uses this activity as its context, so it must be shown on the UI thread, as
        // onPostExecute and About do.
        new AlertDialog.Builder(this)
                .setTitle("Informacja")
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .setIcon(android.R.drawable.ic_dialog_info)
                .show();
    }
    private void GetApp()
    {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(APK_URL));
            startActivity(intent);
            finish();
            // After the APK link is handed to whatever app views it, the activity finishes and
            // System.exit ends the whole process.
            System.exit(0);
    }
    private void About()
    {
        ShowInfo("MPS wer. " + getVersionCode());
    }

    class NowaWersjaTask extends AsyncTask<Void, Void, Void> {
        /**
         * These fields are written in doInBackground and read in onPostExecute; AsyncTask makes
         * the background writes visible on the UI thread.
         */
        long currentPackageVersion;
        long newPackageVersion;

        @Override
        protected Void doInBackground(Void... params) {

            String version = MainActivity.getUrlContents(VERSION_URL);
            // trim drops the newline that getUrlContents appends, e.g. "42\n" becomes "42".
            version = version.trim();
            currentPackageVersion = getVersionCode();
            // -1 stands for no new version, so an empty or unparsable reply never exceeds any
            // versionCode; getVersionCode also never returns less than -1.
            newPackageVersion = -1;
            if(!version.equals("")) {
                try {
                    // Values outside the int range also throw NumberFormatException and leave -1.
                    newPackageVersion = Integer.parseInt(version);
                } catch (NumberFormatException e) {
                    // not a version number, e.g. an error page: no new version is announced
                    e.printStackTrace();
                }
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            // Only a strictly higher number shows the dialog, e.g. 42 against an installed 40; an
            // equal number stays silent.
            if(newPackageVersion > currentPackageVersion){
               ShowInfo("Nowa wersja aplikacji jest dostępna!\n\n"
                        + "nr Twojej wersji: " + currentPackageVersion
                        + "\n"
                        + "nr nowej wersji: " + newPackageVersion);


            }
        }
    }

    /**
     * Each handler below starts one screen without finishing this one, so back returns to the
     * menu.
     */
    public void btnPrzClick(View v) {
        Intent i = new Intent(getApplicationContext(), PrzActivity.class);
        startActivity(i);
    }
     public void btnZusClick(View v) {
        Intent i = new Intent(getApplicationContext(), ZusActivity.class);
        startActivity(i);
    }
    public void btnUskClick(View v) {
        Intent i = new Intent(getApplicationContext(), UskActivity.class);
        startActivity(i);
    }
    public void btnPodClick(View v) {
        Intent i = new Intent(getApplicationContext(), PodActivity.class);
        startActivity(i);
    }
    public void btnOdbiorcyClick(View v) {
        Intent i = new Intent(getApplicationContext(), OdbiorcyActivity.class);
        startActivity(i);
    }
    public void btnNipClick(View v) {
        Intent i = new Intent(getApplicationContext(), NipActivity.class);
        startActivity(i);
    }
    public void btnRegonClick(View v) {
        Intent i = new Intent(getApplicationContext(), RegonActivity.class);
        startActivity(i);
    }
    public void btnPeselClick(View v) {
        Intent i = new Intent(getApplicationContext(), PeselActivity.class);
        startActivity(i);
    }
    public void btnNrbClick(View v) {
        Intent i = new Intent(getApplicationContext(), NrbActivity.class);
        startActivity(i);
    }
    public void btnPrzelewyClick(View v) {
        Intent i = new Intent(getApplicationContext(), PrzelewyActivity.class);
        startActivity(i);
    }

}
