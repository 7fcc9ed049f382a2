/*
 * Checks a typed NIP with Nip.Sprawdz when the button is pressed and shows the verdict as coloured
 * text. Any edit of the number wipes that verdict, so an old result never sits next to changed
 * input.
 */
package pl.galdenex.sezam;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Screen for typing a NIP and checking it when the button is pressed.
 */
public class NipActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nip);

        EditText et1 = (EditText) findViewById(R.id.edNip);
        et1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clears the previous verdict after every edit.
                TextView txtwks = (TextView) findViewById(R.id.txtNipOk);
                // A transparent background and empty text hide the verdict box. The text colour
                // stays as the last check set it, which does not show while the text is empty.
                txtwks.setBackgroundColor(Color.TRANSPARENT);
                txtwks.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * The View argument is never read. Valid input shows black on green and invalid input shows
     * white on red, each message framed by a newline above and below.
     */
    public void btnNipOkClick(View view)
    {
        EditText et = (EditText) findViewById(R.id.edNip);
        TextView txtwks = (TextView) findViewById(R.id.txtNipOk);
        if (Nip.Sprawdz(et.getText().toString())) {
            txtwks.setTextColor(Color.BLACK);
            txtwks.setBackgroundColor(Color.GREEN);
            txtwks.setText("\nNIP jest poprawny\n");
        } else {
            txtwks.setTextColor(Color.WHITE);
            txtwks.setBackgroundColor(Color.RED);
            txtwks.setText("\nNIP jest błędny!\n");
        }
    }

}
