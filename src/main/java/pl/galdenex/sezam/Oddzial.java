/*
 * Holds one bank branch: branch number, bank number, branch name and address, all as strings. The
 * constructor passes each argument through its setter, so a new object is fully set in one call;
 * the getters and setters only read and write the matching field.
 */
package pl.galdenex.sezam;

public class Oddzial {

    private String Fnr_oddzialu;
    private String Fnr_banku;
    private String Fnazwa_oddzialu;
    private String Fadres;

    public Oddzial(String NrOddzialu, String NrBanku, String NazwaOddzialu, String Adres) {
        this.setNrOddzialu(NrOddzialu);
        this.setNrBanku(NrBanku);
        this.setNazwaOddzialu(NazwaOddzialu);
        this.setAdres(Adres);
    }

    public String getNrOddzialu() {
        return Fnr_oddzialu;
    }

    public void setNrOddzialu(String Value) {
        this.Fnr_oddzialu = Value;
    }

    public String getNrBanku() {
        return Fnr_banku;
    }

    public void setNrBanku(String Value) {
        this.Fnr_banku = Value;
    }

    public String getNazwaOddzialu() {
        return Fnazwa_oddzialu;
    }

    public void setNazwaOddzialu(String Value) {
        this.Fnazwa_oddzialu = Value;
    }

    public String getAdres() {
        return Fadres;
    }

    public void setAdres(String Value) {
        this.Fadres = Value;
    }
}
