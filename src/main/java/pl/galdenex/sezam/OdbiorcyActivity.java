/*
 * Lists stored recipients with a count and lets the user add or delete them. One DictDB adapter,
 * opened on the first fillListViewData and closed in onDestroy, serves every reload.
 * fillListViewData copies all rows through PobierzListeOdbiorcow into odbiorcyLista and binds a
 * fresh OdbiorcyAdapter. Adding starts OdbiorcaActivity for a result and reloads when it returns.
 * Deleting reads the row position from the pressed button's tag, keeps the id in IdOdbiorcy while
 * a confirmation dialog is open, and reloads after the delete.
 */
package pl.galdenex.sezam;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class OdbiorcyActivity extends AppCompatActivity {

    /**
     * Request code passed with the add screen and matched in onActivityResult.
     */
    public final static int REQUEST_CODE = 1;

    /**
     * Id of the recipient awaiting confirmation; set in btnUsunClick and read by UsunOdbiorce once
     * the user answers yes.
     */
    private Long IdOdbiorcy = 0L;
    private ListView lvOdbiorcy;
    private DictDB dbAdapter;
    private Cursor cursor;
    private List<Odbiorca> odbiorcyLista;
    private OdbiorcyAdapter odbiorcyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_odbiorcy);

        initUiElements();
        fillListViewData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_odbiorcy, menu);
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

    @Override
    protected void onDestroy() {
        if (dbAdapter != null) {
            dbAdapter.close();
        }
        super.onDestroy();
    }

    /**
     * Initialize UI Elements.
     */
    private void initUiElements() {
        lvOdbiorcy = (ListView) findViewById(R.id.listView);
    }


    /**
     * Fill the list view with objects.
     */
    private void fillListViewData() {

        // open DB once; it stays open for reloads after every add and delete, and onDestroy closes it
        if (dbAdapter == null) {
            dbAdapter = new DictDB(getApplicationContext());
            dbAdapter.open();
        }

        // prepare list of objects
        PobierzListeOdbiorcow();

        // create the adapter
        odbiorcyAdapter = new OdbiorcyAdapter(OdbiorcyActivity.this, odbiorcyLista);
        lvOdbiorcy.setAdapter(odbiorcyAdapter);

        // update quantity count
        TextView tvIlosc = (TextView) findViewById(R.id.txtIlosc);
        tvIlosc.setText("Ilość odbiorców: " + odbiorcyAdapter.getCount());


    }

    private void PobierzListeOdbiorcow() {
        odbiorcyLista = new ArrayList<>();
        Odbiorca odbiorca;
        cursor = dbAdapter.OdbiorcyPobierz();
        // A null cursor or one with no rows leaves an empty list, and the count then shows 0.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // przenoś dane z kursora do listy
                odbiorca = dbAdapter.CursorOdbiorcaToRecord(cursor);
                odbiorcyLista.add(odbiorca);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            // The cursor is closed right after copying, so the list view depends only on the
            // Odbiorca objects in odbiorcyLista.
            cursor.close();
        }
    }

    public void btnDodajClick(View view) {
        Intent intent = new Intent(getApplicationContext(), OdbiorcaActivity.class);
        startActivityForResult(intent, REQUEST_CODE);
    }

    public void btnUsunClick(View view) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Yes button clicked
                        UsunOdbiorce();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        // No button clicked
                        break;
                }
            }
        };


        // The tag is the row position that OdbiorcyAdapter.getView put on this row's delete
        // button.
        Integer position = (Integer) view.getTag();
        Odbiorca odbiorca = odbiorcyAdapter.getItem(position);
        IdOdbiorcy = odbiorca.getId();

        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setMessage("Czy chcesz usunąć odbiorcę: \"" + odbiorca.getIdentyfikator() + "\"?")
                .setPositiveButton("Tak", dialogClickListener)
                .setNegativeButton("Nie", dialogClickListener)
                .show();
    }

    private void UsunOdbiorce() {
        dbAdapter.OdbiorcaUsun(IdOdbiorcy);
        fillListViewData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        switch (requestCode) {
            case REQUEST_CODE:
                // The list is reloaded whatever the result code, covering both a saved and a
                // cancelled add.
                fillListViewData();
                break;
        }
    }

}
