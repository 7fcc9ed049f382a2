/*
 * Holds two mutable strings, NrOddzialu and NowyNrOddzialu, filled by the constructor through the
 * setters and returned unchanged by the getters.
 */
package pl.galdenex.sezam;

public class Zamiennik {

    private String Fnr_oddzialu;
    private String Fnowy_nr_oddzialu;

    public Zamiennik(String NrOddzialu, String NowyNrOddzialu) {
        setNrOddzialu(NrOddzialu);
        setNowyNrOddzialu(NowyNrOddzialu);
    }

    public String getNrOddzialu() { return Fnr_oddzialu; }
    public void setNrOddzialu(String Value) { Fnr_oddzialu = Value; }

    public String getNowyNrOddzialu() { return Fnowy_nr_oddzialu; }
    public void setNowyNrOddzialu(String Value) { Fnowy_nr_oddzialu = Value; }
}
