/*
 * Holds four strings, IdUs, Nazwa, Adres and Miasto, set through the constructor or setters.
 * Tools.ListaUrzedow returns lists of them. toString returns Nazwa, which is the text an
 * ArrayAdapter or spinner displays for each entry.
 */
package pl.galdenex.sezam;

public class Urzad {
	private String Fid_us;
	private String Fnazwa;
	private String Fadres;
	private String Fmiasto;
	
	public Urzad(String IdUs, String Nazwa, String Adres, String Miasto) {
		super();
		setIdUs(IdUs);
		setNazwa(Nazwa);
		setAdres(Adres);
		setMiasto(Miasto);
	}

	public String getIdUs() {
		return Fid_us;
	}
	public void setIdUs(String Value) {
		Fid_us = Value;
	}

	public String getNazwa() {
		return Fnazwa;
	}
	public void setNazwa(String Value) {
		Fnazwa = Value;
	}

	public String getAdres() {
		return Fadres;
	}
	public void setAdres(String Value) {
		Fadres = Value;
	}

	public String getMiasto() {
		return Fmiasto;
	}
	public void setMiasto(String Value) {
		Fmiasto = Value;
	}
	
	public String toString() {
		return Fnazwa;
	}

}
