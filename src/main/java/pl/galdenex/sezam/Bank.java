/*
 * Holds a bank's number and name as two strings set through the constructor; CoreDBAdapter builds
 * one from the first matching row of the banki table and returns it.
 */
package pl.galdenex.sezam;

public class Bank {

    private String Fnr_banku;
    private String Fnazwa_banku;

    public Bank(String NrBanku, String Nazwa)
    {
        setNrBanku(NrBanku);
        setNazwaBanku(Nazwa);
    }

    // public methods
    public String getNrBanku() {
        return Fnr_banku;
    }
    public void setNrBanku(String Value) {
        Fnr_banku = Value;
    }

    public String getNazwaBanku() {
        return Fnazwa_banku;
    }
    public void setNazwaBanku(String Value) {
       Fnazwa_banku = Value;
    }

}
