package pl.galdenex.sezam;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

//==========================================
// PrzelewyActivity
//==========================================
public class PrzelewyActivity extends AppCompatActivity {

    //Zmienne prywatne
    private Ustawienia ustawienia;
    private SezamDB dbAdapter;
    private Cursor cursor;
    private List<Przelew> przelewyLista;

    //GUI
    private ListView lvPrzelewy;
    private PrzelewyAdapter przelewyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_przelewy);

        //Połącz uchwyty do elementów GUI i ich inicjalizacja początkowa
        initUiElements();

        //Nawiąż uchwyt do ustawień
        ustawienia = new Ustawienia(getApplicationContext());

        //Wypełnij spinner informacjami o statusie
        Spinner spinner = (Spinner) findViewById(R.id.spStatus);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.statusPrzelewu, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(spStatusItemSelectedListener);
        spinner.setSelection(1);

        //GUI: Listview
        fillListViewData();
    }

    //Event: Po inicjalizacji menu głównego
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_przelewy, menu);
        return true;
    }

    //Menu: kliknięcie w wybraną opcję menu
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        //Pobierz id
        int id = item.getItemId();

        if (id == R.id.action_elixir) {
            EksportElixir();
        } else if (id == R.id.action_wymiana) {
            WymianaDanych();
        } else if (id == R.id.action_usun) {
            UsunZaznaczone();
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    //Event: Zmiana zaznaczenia statusu przelewu na liście w spinner
    public AdapterView.OnItemSelectedListener spStatusItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            //Aktualizuj listę przelewów
            fillListViewData();
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    //Event: Po zamknięciu aktywności
    @Override
    protected void onDestroy() {
        //Zamknij bazę danych, gdy jest otwarta
        if (dbAdapter != null) {
            dbAdapter.close();
        }
        super.onDestroy();
    }

    //Metoda: Elixir
    private void EksportElixir() {
        //Bufor
        StringBuilder sb = new StringBuilder();
        //Przelewy zapisane w buforze
        List<Przelew> wyslane = new ArrayList<>();

        //Pobierz przelewy
        for (int n = 0; n < przelewyAdapter.getCount(); n++) {
            //Jeśli zaznaczony
            if (przelewyAdapter.getIsChecked(n)) {
                Przelew p = przelewyAdapter.getItem(n);

                //Jeśli status dokumentu to "WPR"
                if (p.getStatus().equalsIgnoreCase("WPR")) {
                    //Utwórz linię wsadowa
                    String dane = "";
                    dane = dane + p.getTypElixir() + ",";
                    dane = dane + p.getDataElixir() + ",";
                    dane = dane + p.getKwotaElixir() + ",";

                    dane = dane + "00000000,";
                    dane = dane + "0,";
                    dane = dane + "\"00000000000000000000000000\",";

                    dane = dane + "\"" + p.getRachunek() + "\",";
                    dane = dane + "\"" + p.getNadElixir() + "\",";
                    dane = dane + "\"" + p.getOdbElixir() + "\",";
                    dane = dane + "0,";
                    dane = dane + p.getOddzialElixir() + ",";
                    dane = dane + "\"" + p.getTytulElixir() + "\",";
                    dane = dane + "\"\",";
                    dane = dane + "\"\",";
                    dane = dane + p.getKlasyfikacjaElixir();

                    dane = dane + "\r\n";

                    //Dodaj linię przelewu do bufora
                    sb.append(dane);
                    wyslane.add(p);
                }
            }
        }

        //Jeśli są dane w buforze to utwórz plik
        if (sb.length() > 0) {

            //Plik w prywatnym katalogu aplikacji, udostępniany tylko programowi pocztowemu
            File path = getFilesDir();
            File fileName = new File(path, "elixir_" + DateFormat.format("yyyy_MM_dd_kk_mm_ss", new Date()) + ".txt");

            try{
                BufferedWriter writer = new BufferedWriter(new FileWriter(fileName));
                try{
                    writer.write(sb.toString());
                }
                finally{
                    if(writer != null){
                        writer.close();
                    }
                }
            }
            catch (IOException e){
                e.printStackTrace();
                ShowError("Nie udało się zapisać pliku ELIXIR!\n" + e.getMessage());
                return;
            }

            //Zmień status wysłania
            for (Przelew p : wyslane) {
                p.setDataWys(Tools.Now());
                p.setStatus("WYS");
                dbAdapter.PrzelewPopraw(p);
            }

            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("vnd.android.cursor.dir/email");
            String[] to = new String[]{ustawienia.getEmail()};
            emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
            Uri uri = FileProvider.getUriForFile(this, "pl.galdenex.sezam.fileprovider", fileName);
            emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Elixir");
            emailIntent.putExtra(Intent.EXTRA_TEXT, "Przelewy");
            startActivity(Intent.createChooser(emailIntent, "Send email..."));

        } else {
            ShowError("Brak danych do utworzenia pliku ELIXIR!");
        }

        //Odśwież listę przelewów
        fillListViewData();
    }

    //Metoda: Wymiana danych
    private void WymianaDanych() {
        //Uruchom wątek wymiany danych
        new WymianaDanychTask().execute();
    }

    //Metoda: Usuń zaznaczone rekordy
    private void UsunZaznaczone() {
        //Usuń przelewy
        for (int n = 0; n < przelewyAdapter.getCount(); n++) {
            //Jeśli zaznaczony
            if (przelewyAdapter.getIsChecked(n)) {
                Przelew p = przelewyAdapter.getItem(n);

                //Jeśli dokument w statusie WPR to usuń
                if (p.getStatus().equalsIgnoreCase("WPR")) {
                    dbAdapter.PrzelewUsun(p.getId());
                }
            }
        }

        //Odśwież listę przelewów
        fillListViewData();
    }

    //Metoda: połącz uchwyty do elementów GUI i ich inicjalizacja początkowa
    private void initUiElements() {
        lvPrzelewy = (ListView) findViewById(R.id.listView);
    }

    //==========================================
    // Wypełnij dane GUI i tabeli w bazie danych
    //==========================================

    //Metoda: Pobierz dane i wypełnij nimi ListView
    private void fillListViewData() {
        //Otwórz bazę danych, raz na czas życia aktywności (zamyka ją onDestroy)
        if (dbAdapter == null) {
            dbAdapter = new SezamDB(getApplicationContext());
            dbAdapter.open();
        }

        //Pobierz listę przelewów
        PobierzListePrzelewow();

        //Stwórz adapter przekazujący dane do Adaptera
        przelewyAdapter = new PrzelewyAdapter(this, przelewyLista);
        lvPrzelewy.setAdapter(przelewyAdapter);

        //Pokaż ilość pobranych przelewów
        TextView tv = (TextView) findViewById(R.id.txtIlosc);
        tv.setText("Ilość przelewów: " + przelewyAdapter.getCount());
    }

    //Procedura: Pobierz listę przelewów do przekazania do Adaptera
    private void PobierzListePrzelewow() {
        //Stwórz listę
        przelewyLista = new ArrayList<>();

        //Pobierz dane z bazy danych
        cursor = PobierzListePrzelewowDB();

        //Jeśli dane istnieją
        if (cursor != null && cursor.moveToFirst()) {
            do {
                //Utwórz rekord przelewu
                Przelew przelew = dbAdapter.CursorPrzelewToRecord(cursor);

                //Dodaj do listy
                przelewyLista.add(przelew);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    //Metoda: Pobierz przelewy z bazy danych
    private Cursor PobierzListePrzelewowDB() {
        //Pobierz kursor w zależności od statusu definowanego poprzez uchwyt spStatus
        Spinner spinner = (Spinner) findViewById(R.id.spStatus);
        String status = spinner.getSelectedItem().toString();
        if (status.equals("Wszystkie")) {
            cursor = dbAdapter.PrzelewyPobierz(); //Wszystkie przelewy
        } else {
            status = status.substring(0,3).toUpperCase();
            if (status.equalsIgnoreCase("BŁĘ")) status = "BLE";
            cursor = dbAdapter.PrzelewyPobierzPoStatusie(status);
        }
        if (cursor != null) {
            cursor.moveToFirst();
        }

        return cursor;
    }

    //==========================================
    // Inne metody
    //==========================================

    //Metoda: Wyświetl okno informacji
    public void ShowInfo(String message) {
        //Zbuduj okno z informacją oraz ikoną informacji
        new AlertDialog.Builder(this)
                .setTitle("Informacja")
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .setIcon(android.R.drawable.ic_dialog_info)
                .show();
    }

    //Metoda: Wyświetl okno błędu
    public void ShowError(String message) {
        //Zbuduj okno z informacją oraz ikoną ostrzeżenia
        new AlertDialog.Builder(this)
                .setTitle("Błąd")
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    //==========================================
    // Zadania w tle
    //==========================================

    //Zadanie: Wymiana danych z MPS
    class WymianaDanychTask extends AsyncTask<Void, Void, Void> {
        String NAMESPACE = "urn:MPS";
        String METHOD_NAME = "DodajPrzelew";
        String SOAP_ACTION = "urn:DodajPrzelew";
        String MPS_URL = "https://mps.example/sezam2/mps.php";
        //Lista z chwili uruchomienia zadania; zmiana statusu w spinnerze podmienia przelewyAdapter
        PrzelewyAdapter lista = przelewyAdapter;

        boolean taskOk = true;
        String taskErr = "";

        /**
         * Wysłanie danych przelewu w kolejności pól:
         * 01 Guid
         * 02 Typ
         * 03 Nadawca_Nazwa1
         * 04 Nadawca_Nazwa2
         * 05 Nadawca_Adres1
         * 06 Nadawca_Adres2
         * 07 Odbiorca_Nazwa1
         * 08 Odbiorca_Nazwa2
         * 09 Odbiorca_Adres1
         * 10 Odbiorca_Adres2
         * 11 Kwota
         * 12 Rachunek
         * 13 Tytul
         */
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                //Wysłanie przelewów
                for (int n = 0; n < lista.getCount() && taskOk; n++) {
                    //Jeśli zaznaczony
                    if (lista.getIsChecked(n)) {
                        Przelew p = lista.getItem(n);

                        //Jeśli status dokumentu to "WPR"
                        if (p.getStatus().equalsIgnoreCase("WPR")) {

                            //Przygotowanie danych do przelewu
                            String dane = "";

                            dane = dane + p.getGuid() + "#";
                            dane = dane + p.getTyp() + "#";

                            dane = dane + p.getNadNazwa1() + "#";
                            dane = dane + p.getNadNazwa2() + "#";
                            dane = dane + p.getNadAdres1() + "#";
                            dane = dane + p.getNadAdres2() + "#";

                            dane = dane + p.getOdbNazwa1() + "#";
                            dane = dane + p.getOdbNazwa2() + "#";
                            dane = dane + p.getOdbAdres1() + "#";
                            dane = dane + p.getOdbAdres2() + "#";

                            dane = dane + p.getKwota() + "#";
                            dane = dane + p.getRachunek() + "#";
                            dane = dane + p.getTytul();

                            //Przygotowanie Web Service
                            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

                            //Wysłanie parametrów
                            request.addProperty("sIMEI", Tools.getIMEI(getApplicationContext()));
                            request.addProperty("sData", Tools.Base64Encode(dane));

                            //Kodowanie SOAP
                            //Wysłanie wiadomości
                            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                            envelope.setOutputSoapObject(request);
                            envelope.dotNet = false;

                            HttpTransportSE httpTransport = new HttpTransportSE(MPS_URL);
                            httpTransport.call(SOAP_ACTION, envelope);

                            //Pobierz odpowiedź
                            taskErr = (String) envelope.getResponse();

                            //Jeśli wysłano przelew ("1") to zmień jego status na WYS
                            if (taskErr.equalsIgnoreCase("1")) {

                                p.setDataWys(Tools.Now());
                                p.setStatus("WYS");
                                dbAdapter.PrzelewPopraw(p);

                            } else {
                                taskOk = false;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                taskOk = false;
                taskErr = e.getMessage();
            }

            return null;
        }

        //Event: Po wysłaniu danych - aktualizuj listę
        @Override
        protected void onPostExecute(Void result) {

            //Odśwież wyświetloną listę przelewów
            fillListViewData();

            //Sprawdź czy serwer odebrał pomyślnie dane

            //Pokaż komunikat o błędzie
            if (!taskOk) {

                ShowError(taskErr);

            //Przejdź do odbioru statusów wysłanych przelewów
            } else {
                new OdbiorDanychTask().execute();
            }
        }
    }

    //Zadanie: Odbiór danych z MPS
    class OdbiorDanychTask extends AsyncTask<Void, Void, Void> {
        String NAMESPACE = "urn:MPS";
        String METHOD_NAME = "ListaPrzelewow";
        String SOAP_ACTION = "urn:ListaPrzelewow";
        String MPS_URL = "https://mps.example/sezam2/mps.php";
        //Lista z chwili uruchomienia zadania; zmiana statusu w spinnerze podmienia przelewyAdapter
        PrzelewyAdapter lista = przelewyAdapter;

        boolean taskOk = true;
        String taskErr = "";

        /**
         * Pobranie informacji zwrotnej
         */
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                //Wysłanie danych
                for (int n = 0; n < lista.getCount() && taskOk; n++) {

                    Przelew p = lista.getItem(n);

                    //Jeśli dokument jest w statusie WYS to pobierz nowy status z bazy
                    if (p.getStatus().equalsIgnoreCase("WYS")) {

                        String dane = "";

                        String IMEI = Tools.getIMEI(getApplicationContext());
                        dane = dane + p.getGuid() + "#";
                        dane = dane + IMEI + "#";
                        dane = dane + "###";

                        //Przygotowanie Web Service
                        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

                        //Wysłanie parametrów
                        request.addProperty("sIMEI", IMEI);
                        request.addProperty("sData", dane);

                        //Kodowanie SOAP
                        //Wysłanie wiadomości
                        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                        envelope.dotNet = false;
                        envelope.setOutputSoapObject(request);

                        HttpTransportSE httpTransport = new HttpTransportSE(MPS_URL);
                        httpTransport.call(SOAP_ACTION, envelope);

                        //Pobierz odpowiedź
                        taskErr = (String) envelope.getResponse();

                        //Jeśli odpowiedź zawiera element <rows>, dane są poprawnie pobrane
                        if (taskErr.contains("<rows>")) {

                            //Wydziel wycinek
                            String row = FakeXML.WartoscElementu("rows", taskErr);

                            //Odkoduj base64 zapisane dane
                            row = Tools.Base64Decode(row);

                            //Przeanalizuj dane
                            row = FakeXML.WartoscElementu("row", row);

                            String status = FakeXML.WartoscElementu("status", row);
                            String data_pob = FakeXML.WartoscElementu("data_pob", row);
                            String data_wys = FakeXML.WartoscElementu("data_wys", row);
                            String data_zre = FakeXML.WartoscElementu("data_zre", row);
                            String uwagi = FakeXML.WartoscElementu("uwagi", row);

                            //Aktualizuj status, opis i daty
                            if (status.equalsIgnoreCase("ZRE") ||
                                    status.equalsIgnoreCase("BLE")) {

                                p.setStatus(status);
                                p.setDataOde(Tools.Now());
                                p.setDataZre(data_zre);

                                String opis = "pobrany: " + data_pob + ", wysłany: " + data_wys;
                                if (status.equalsIgnoreCase("BLE")) {
                                    opis = opis + ", błąd: " + uwagi;
                                }
                                p.setOpis(opis);

                                dbAdapter.PrzelewPopraw(p);
                            }

                        //W przeciwnym razie odpowiedź jest błędem i zostanie pokazana
                        } else {

                            taskOk = false;

                        }

                    }
                }
            } catch (Exception e) {
                taskOk = false;
                taskErr = e.getMessage();
            }

            return null;
        }

        //Event: Po pobraniu danych - aktualizuj listę
        @Override
        protected void onPostExecute(Void result) {

            //Odśwież wyświetloną listę przelewów
            fillListViewData();

            if (taskOk) {

                ShowInfo("Wymiana danych została zakończona");

            } else {

                ShowError(taskErr);

            }
        }
    }

}
