/*
 * Stores the taxpayer's profile, the chosen city and office, an e-mail and a work mode in a
 * private SharedPreferences file, through one getter/setter pair per key. Getters return "" for
 * unset keys, except the work mode, which defaults to "I". Each setter writes a single key and
 * commits it immediately. Every instance opens the same file, so a value saved through one
 * instance is seen by the others, for example in UskActivity.
 */
package pl.galdenex.sezam;

import android.content.Context;
import android.content.SharedPreferences;

public class Ustawienia {

    private static final String PREF_FILE_NAME = "SEZAM.CFG";

    private SharedPreferences Fpreferences;
    private Context FContext;

    public Ustawienia(Context context) {
        FContext = context;
        // MODE_PRIVATE limits the file to this app. The context is kept only to open the
        // preferences.
        Fpreferences = FContext.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
    }

    //////////////////////////////
    // pełna nazwa podatnika

    public String getNazwa() {
        return Fpreferences.getString("NAZWA", "");
    }

    public void setNazwa(String value) {
        SharedPreferences.Editor editor = Fpreferences.edit();
        editor.putString("NAZWA",value);
        // commit() writes synchronously and returns a success flag, which every setter here
        // ignores.
        editor.commit();
    }

    //////////////////////////////
    // cd pełnej nazwy podatnika

    public String getNazwaCd() {
        return Fpreferences.getString("NAZWA_CD", "");
    }

    public void setNazwaCd(String value) {
        SharedPreferences.Editor editor = Fpreferences.edit();
        editor.putString("NAZWA_CD",value);
        editor.commit();
    }

    //////////////////////////////
    // adres podatnika

    public String getAdres() {
        return Fpreferences.getString("ADRES", "");
    }

    public void setAdres(String value) {
        SharedPreferences.Editor editor = Fpreferences.edit();
        editor.putString("ADRES",value);
        editor.commit();
    }

    //////////////////////////////
    // cd adresu podatnika

    public String getAdresCd() {
        return Fpreferences.getString("ADRES_CD", "");
    }

    public void setAdresCd(String value) {
        SharedPreferences.Editor editor = Fpreferences.edit();
        editor.putString("ADRES_CD",value);
        editor.commit();
    }

    //////////////////////////////
    // NIP

    public String getNip() {
        return Fpreferences.getString("NIP", "");
    }

    public void setNip(String value) {
        SharedPreferences.Editor editor = Fpreferences.edit();
        editor.putString("NIP",value);
        editor.commit();
    }

    //////////////////////////////
    // REGON

    public String getRegon() {
        return Fpreferences.getString("REGON", "");
    }

    public void setRegon(String value) {
        SharedPreferences.Editor editor = Fpreferences.edit();
        editor.putString("REGON",value);
        editor.commit();
    }

    //////////////////////////////
    // PESEL

    public String getPesel() {
        return Fpreferences.getString("PESEL", "");
    }

    public void setPesel(String value) {
        SharedPreferences.Editor editor = Fpreferences.edit();
        editor.putString("PESEL",value);
        editor.commit();
    }

    //////////////////////////////
    // Miasto

    public String getMiasto() {
        return Fpreferences.getString("MIASTO", "");
    }

    public void setMiasto(String value) {
        SharedPreferences.Editor editor = Fpreferences.edit();
        editor.putString("MIASTO",value);
        editor.commit();
    }

    //////////////////////////////
    // ID_US

    public String getIdUs() {
        return Fpreferences.getString("ID_US", "");
    }

    public void setIdUs(String value) {
        SharedPreferences.Editor editor = Fpreferences.edit();
        editor.putString("ID_US",value);
        editor.commit();
    }

    //////////////////////////////
    // Email

    public String getEmail() {
        return Fpreferences.getString("EMAIL", "");
    }

    public void setEmail(String value) {
        SharedPreferences.Editor editor = Fpreferences.edit();
        editor.putString("EMAIL",value);
        editor.commit();
    }

    //////////////////////////////
    // Tryb pracy

    public String getTrybPracy() {
        // Unlike the other keys, the default here is "I". UskActivity.Wyczysc treats "I" as the
        // mode that prefills sender data, so before anything is saved the fields get those values,
        // which are empty strings at that point.
        return Fpreferences.getString("TRYB", "I");
    }

    public void setTrybPracy(String value) {
        SharedPreferences.Editor editor = Fpreferences.edit();
        editor.putString("TRYB",value);
        editor.commit();
    }


}
