/*
 * Holds one transfer record as plain fields with get/set pairs, and derives from them the text
 * fields of one Elixir line. The Elixir getters read only through the other getters, so typ,
 * tytul, rachunek and the entry date must be set before those getters are called. A null among
 * these throws NullPointerException, and a typ, date or account that is too short throws
 * StringIndexOutOfBoundsException. No setter checks or changes its value.
 */
package pl.galdenex.sezam;

//==========================================
// Przelew
//==========================================
public class Przelew {

    //region Pola prywatne
    private Long Fid;
    private Long Frefid;
    private Long Fpaczka;
    private String Fguid;
    private String Fdata_wpr; //Data wpisana
    private String Fdata_wys; //Data wysłana
    private String Fdata_ode; //Data odebrana
    private String Fdata_zre; //Data zrealizowana
    private String Fstatus;
    private String Ftyp;
    private String Frachunek;
    private String Fnad_nazwa1;
    private String Fnad_nazwa2;
    private String Fnad_adres1;
    private String Fnad_adres2;
    private String Fodb_nazwa1;
    private String Fodb_nazwa2;
    private String Fodb_adres1;
    private String Fodb_adres2;
    private String Ftytul;
    private String Fopis;
    private String Fkod;
    /**
     * A primitive, so it is 0.0 until set, while the Long fields start as null.
     */
    private double Fkwota;
    //endregion

    public Long getId() {
        return this.Fid;
    }

    public void setId(Long Value) {
        this.Fid = Value;
    }

    public Long getRefid() {
        return this.Frefid;
    }

    public void setRefid(Long Value) {
        this.Frefid = Value;
    }

    public Long getPaczka() {
        return this.Fpaczka;
    }

    public void setPaczka(Long Value) {
        this.Fpaczka = Value;
    }

    public String getGuid() {
        return this.Fguid;
    }

    public void setGuid(String Value) {
        this.Fguid = Value;
    }

    public String getDataWpr() {
        return this.Fdata_wpr;
    }

    public void setDataWpr(String Value) {
        this.Fdata_wpr = Value;
    }

    public String getDataWys() {
        return this.Fdata_wys;
    }

    public void setDataWys(String Value) {
        this.Fdata_wys = Value;
    }

    public String getDataOde() {
        return this.Fdata_ode;
    }

    public void setDataOde(String Value) {
        this.Fdata_ode = Value;
    }

    public String getDataZre() {
        return this.Fdata_zre;
    }

    public void setDataZre(String Value) {
        this.Fdata_zre = Value;
    }

    public String getStatus() {
        return this.Fstatus;
    }

    public void setStatus(String Value) {
        this.Fstatus = Value;
    }

    public String getTyp() {
        return this.Ftyp;
    }

    public void setTyp(String Value) {
        this.Ftyp = Value;
    }

    public String getRachunek() {
        return this.Frachunek;
    }

    public String getNadNazwa1() {
        return this.Fnad_nazwa1;
    }

    public void setNadNazwa1(String Value) {
        this.Fnad_nazwa1 = Value;
    }

    public String getNadNazwa2() {
        return this.Fnad_nazwa2;
    }

    public void setNadNazwa2(String Value) {
        this.Fnad_nazwa2 = Value;
    }

    public String getNadAdres1() {
        return this.Fnad_adres1;
    }

    public void setNadAdres1(String Value) {
        this.Fnad_adres1 = Value;
    }

    public String getNadAdres2() {
        return this.Fnad_adres2;
    }

    public void setNadAdres2(String Value) {
        this.Fnad_adres2 = Value;
    }

    public String getOdbNazwa1() {
        return this.Fodb_nazwa1;
    }

    public void setOdbNazwa1(String Value) {
        this.Fodb_nazwa1 = Value;
    }

    public String getOdbNazwa2() {
        return this.Fodb_nazwa2;
    }

    public void setOdbNazwa2(String Value) {
        this.Fodb_nazwa2 = Value;
    }

    public String getOdbAdres1() {
        return this.Fodb_adres1;
    }

    public void setOdbAdres1(String Value) {
        this.Fodb_adres1 = Value;
    }

    public String getOdbAdres2() {
        return this.Fodb_adres2;
    }

    public void setOdbAdres2(String Value) {
        this.Fodb_adres2 = Value;
    }

    public void setRachunek(String Value) {
        this.Frachunek = Value;
    }

    public String getTytul() {
        return this.Ftytul;
    }

    public void setTytul(String Value) {
        this.Ftytul = Value;
    }

    public String getKod() {
        return this.Fkod;
    }

    public void setKod(String Value) {
        this.Fkod = Value;
    }

    public double getKwota() {
        return this.Fkwota;
    }

    public void setKwota(double value) {
        this.Fkwota = value;
    }

    public String getOpis() {
        return this.Fopis;
    }

    public void setOpis(String Value) {
        this.Fopis = Value;
    }


    //Typ przelewu dla formatu Elixir
    public String getTypElixir() {
        String result;

        // Only the first three characters are compared, ignoring case: "ZUS" or "zus1" give "120",
        // "PRZ" gives "110". A typ shorter than three characters throws.
        if (getTyp().substring(0, 3).equalsIgnoreCase("ZUS")) {
            result = "120";
        } else {
            result = "110";
        }

        return result;
    }

    //Data przelewu dla formatu Elixir
    public String getDataElixir() {
        // The entry date must have at least 11 characters, and only those 11 are passed to
        // Tools.TylkoCyfry.
        return Tools.TylkoCyfry(getDataWpr().substring(0, 11));
    }

    //Kwota przelewu dla formatu Elixir (w groszach)
    public String getKwotaElixir() {
        // Gives a whole count of hundredths by rounding rather than truncating, so 12.5 becomes
        // "1250". A product that a double leaves just below a whole number is not cut down by one.
        return Long.toString(Math.round(getKwota() * 100));
    }

    //Nadawca przelewu dla formatu Elixir
    public String getNadElixir() {
        // String concatenation turns a null part into the text "null" rather than an empty field.
        return getNadNazwa1() + "|" + getNadNazwa2() + "|" + getNadAdres1() + "|" + getNadAdres2();
    }

    //Odbiorca przelewu dla formatu Elixir
    public String getOdbElixir() {
        return getOdbNazwa1() + "|" + getOdbNazwa2() + "|" + getOdbAdres1() + "|" + getOdbAdres2();
    }

    //Oddział z rachunku dla formatu Elixir
    public String getOddzialElixir() {
        // Returns the eight characters at indexes 2 to 9, skipping the first two, so the account
        // must have at least 10 characters.
        return getRachunek().substring(2, 10);
    }

    //Tytuł przelewu dla formatu Elixir
    public String getTytulElixir() {
        // The raw title stays the result for every type other than USK, POD and PRZ, which are
        // compared ignoring case.
        String result = getTytul();

        //Jeśli przelew USK/POD, to tytuł zawiera pola rozdzielone znakiem "|" (TI|OKR|SFP|TXT)
        if (getTyp().equalsIgnoreCase("USK") || getTyp().equalsIgnoreCase("POD")) {
            //Pobierz pola
            String[] sl = getTytul().split("\\|");
            //Wydziel w tytule przelewu
            result = "/TI/" + sl[0] + "/OKR/" + sl[1] + "/SFP/" + sl[2] + "/TXT/";
            // The title needs at least three parts, or sl[2] throws. A fourth part fills TXT and
            // any further parts are dropped. Trailing empty parts vanish in split, so "A|B|C|"
            // gives "/TI/A/OKR/B/SFP/C/TXT/".
            if (sl.length > 3) {
                result = result + sl[3];
            }
        }

        //Jeśli przelew zwykły to podziel tytuł na 4 linie
        if (getTyp().equalsIgnoreCase("PRZ")) {
            result = "";
            String s = getTytul();
            // Cuts the title into at most four 35-character pieces joined by "|", dropping
            // anything past 140 characters. Once the text runs out, later passes still add a
            // separator and an empty piece, so a 50-character title gives 35 characters, "|", 15
            // characters, "||". An empty title gives "", because the first piece leaves result
            // empty and no separator is ever added.
            for (int n = 0; n < 4; n++) {
                if (!result.equalsIgnoreCase("")) result = result + "|";
                if (s.length() > 35) {
                    result = result + s.substring(0, 35);
                    s = s.substring(35);
                } else {
                    result = result + s;
                    s = "";
                }
            }
        }

        return result;
    }

    //Klasyfikacja przelewu dla formatu Elixir
    public String getKlasyfikacjaElixir() {
        String result;

        // Uses the same USK/POD test as the title formatting, so those types get "71" and all
        // others, PRZ included, get "51".
        if (getTyp().equalsIgnoreCase("USK") || getTyp().equalsIgnoreCase("POD")) {
            result = "71";
        } else {
            result = "51";
        }

        return result;
    }


}
