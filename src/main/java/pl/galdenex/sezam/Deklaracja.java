/*
 * Holds one tax declaration row, with its number, type and period as strings, filled by
 * CoreDBAdapter.CursorToDeklaracja; toString returns only the number, so anything that renders the
 * object as text shows just the number.
 */
package pl.galdenex.sezam;

public class Deklaracja {

    private String Fnr_deklaracji;
    private String Ftyp;
    private String Fokres;

    public Deklaracja(String NrDeklaracji, String Typ, String Okres)
    {
        setNrDeklaracji(NrDeklaracji);
        setTyp(Typ);
        setOkres(Okres);
    }

    // public methods
    public String getNrDeklaracji() {
        return Fnr_deklaracji;
    }
    public void setNrDeklaracji(String Value) {
        Fnr_deklaracji = Value;
    }

    public String getTyp() {
        return Ftyp;
    }
    public void setTyp(String Value) {
        Ftyp = Value;
    }

    public String getOkres() {
        return Fokres;
    }
    public void setOkres(String Value) {
        Fokres = Value;
    }

    @Override
    public String toString(){
        return Fnr_deklaracji;
    }

}
