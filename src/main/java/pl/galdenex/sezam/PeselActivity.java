package pl.galdenex.sezam;

import android.support.v7.app.AppCompatActivity;

public class PeselActivity extends AppCompatActivity {
}
