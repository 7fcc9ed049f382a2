/*
 * Stores the activation code (ID) and an IMEI value as strings in a private SharedPreferences
 * file; the getters return an empty string when a key was never set.
 */
package pl.galdenex.sezam;

import android.content.Context;
import android.content.SharedPreferences;

public class Konfiguracja {

    private Context FContext;
    private static final String PREF_FILE_NAME = "MPS.CFG";
    private SharedPreferences Fpreferences;

    public Konfiguracja (Context context) {
        FContext = context;
        Fpreferences = FContext.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
    }
    public String GetID() {
        return Fpreferences.getString("ID", "");
    }
    public void SetID(String value){
        SharedPreferences.Editor editor = Fpreferences.edit();
        editor.putString("ID", value);
        // commit writes to disk synchronously before returning; its success flag is ignored.
        editor.commit();
    }
    public String GetIMEI() {
        return Fpreferences.getString("IMEI", "");
    }
    public void SetIMEI(String value){
        SharedPreferences.Editor editor = Fpreferences.edit();
        editor.putString("IMEI", value);
        editor.commit();
    }
}
