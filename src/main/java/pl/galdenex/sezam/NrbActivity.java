/*
 * Screen for checking a single account number. The field is formatted with a dash mask, and every
 * edit shows the matching branch name from Tools.NazwaOddzialu and blanks the verdict label.
 * btnNrbOkClick runs Nrb.Sprawdz on the current text and paints the verdict green or red.
 */
package pl.galdenex.sezam;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import br.com.jansenfelipe.androidmask.MaskEditTextChangedListener;

public class NrbActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nrb);

        EditText et1 = (EditText) findViewById(R.id.edNrb);
        // The mask has 26 positions in groups of two and four, separated by dashes that
        // Nrb.Sprawdz later skips.
        MaskEditTextChangedListener maskNrb = new MaskEditTextChangedListener("##-####-####-####-####-####-####", et1);
        et1.addTextChangedListener(maskNrb);

        et1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                EditText et = (EditText) findViewById(R.id.edNrb);
                TextView txtwks = (TextView) findViewById(R.id.txtBank);
                txtwks.setText(Tools.NazwaOddzialu(getApplicationContext(), et.getText().toString()));

                // The old verdict is cleared on each edit so it never refers to a number that has
                // since changed.
                txtwks = (TextView) findViewById(R.id.txtNrbOk);
                txtwks.setBackgroundColor(Color.TRANSPARENT);
                txtwks.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_nrb, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    public void btnNrbOkClick(View view)
    {
        EditText et = (EditText) findViewById(R.id.edNrb);
        TextView txtwks = (TextView) findViewById(R.id.txtNrbOk);
        // The masked text goes in with its dashes; Sprawdz ignores them and adds the PL prefix
        // itself.
        if (Nrb.Sprawdz(et.getText().toString())) {
            txtwks.setTextColor(Color.BLACK);
            txtwks.setBackgroundColor(Color.GREEN);
            // The newlines around the message add padding inside the coloured label.
            txtwks.setText("\nNr rachunku jest poprawny\n");
        } else {
            txtwks.setTextColor(Color.WHITE);
            txtwks.setBackgroundColor(Color.RED);
            txtwks.setText("\nNr rachunku jest błędny!\n");
        }
    }

}
