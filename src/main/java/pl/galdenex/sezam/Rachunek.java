/*
 * Holds three strings for an account: a number, IdUs and a type, set in the constructor or later
 * by setters. Tools.ListaRachunkow returns lists of them, and toString yields only the number,
 * which is what list widgets display.
 */
package pl.galdenex.sezam;

public class Rachunek {
	private String Fnr_rachunku;
	private String Fid_us;
	private String Ftyp;
	
	public Rachunek(String NrRachunku, String IdUs, String Typ) {
		super();
		setNrRachunku(NrRachunku);
		setIdUs(IdUs);
		setTyp(Typ);
	}

	public String getNrRachunku() {
		return Fnr_rachunku;
	}
	public void setNrRachunku(String Value) {
		Fnr_rachunku = Value;
	}
	
	public String getIdUs() {
		return Fid_us;
	}
	public void setIdUs(String Value) {
		Fid_us = Value;
	}

	public String getTyp() {
		return Ftyp;
	}
	public void setTyp(String Value) {
		Ftyp = Value;
	}
	
	public String toString() {
		return Fnr_rachunku;
	}

}
