/*
 * Mutable record for one payment recipient: an id, an identifier, two name lines, two address
 * lines, an account number and a description, each with a plain getter and setter.
 * OdbiorcaActivity fills it from its form before DictDB.OdbiorcaDodaj, and OdbiorcyAdapter reads
 * it to draw a list row.
 */
package pl.galdenex.sezam;

public class Odbiorca {

    /**
     * A boxed Long, so it stays null until setId is called; OdbiorcaActivity sets 0L before
     * saving.
     */
    private Long Fid;
    private String Fidentyfikator;
    private String Fnazwa1;
    private String Fnazwa2;
    private String Fadres1;
    private String Fadres2;
    private String Frachunek;
    private String Fopis;

    public Long getId() {
        return Fid;
    }

    public void setId(Long Value) {
        this.Fid = Value;
    }

    public String getIdentyfikator() {
        return Fidentyfikator;
    }

    public void setIdentyfikator(String Value) {
        this.Fidentyfikator = Value;
    }

    public String getNazwa1() {
        return Fnazwa1;
    }

    public void setNazwa1(String Value) {
        this.Fnazwa1 = Value;
    }

    public String getNazwa2() {
        return Fnazwa2;
    }

    public void setNazwa2(String Value) {
        this.Fnazwa2 = Value;
    }

    public String getAdres1() {
        return Fadres1;
    }

    public void setAdres1(String Value) {
        this.Fadres1 = Value;
    }

    public String getAdres2() {
        return Fadres2;
    }

    public void setAdres2(String Value) {
        this.Fadres2 = Value;
    }

    public String getRachunek() {
        return Frachunek;
    }

    public void setRachunek(String Value) {
        this.Frachunek = Value;
    }

    public String getOpis() {
        return Fopis;
    }

    public void setOpis(String Value) {
        this.Fopis = Value;
    }
}
