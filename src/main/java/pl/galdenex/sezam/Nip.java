package pl.galdenex.sezam;

public class Nip {

    /**
     * Checks a ten-digit NIP: the first nine digits are weighted, summed and taken mod 11, and the
     * result must equal the tenth digit.
     */
    public static boolean Sprawdz(String nip)
    {
        boolean result = false;

        if(nip.matches("[0-9]{10}")) // gdy liczba cyfr NIP  jest prawidłowa
        {
            int calkowita;
            int[] wagi =  {6, 5, 7, 2, 3, 4, 5, 6, 7};
            int suma = 0;
            for( int i=0; i<9; ++i )
            {
                calkowita = Integer.parseInt(nip.substring(i, i+1)); // pobranie kolejnych znakow NIP
                suma += calkowita*wagi[i]; // mnozenie przez wage i sumowanie
            }
            // A remainder of 10 cannot match any single check digit, so such a number is always
            // rejected.
            if(suma % 11 != 10)
            {
                int c = suma % 11;
                c = c % 10;
                if(c == Integer.parseInt(nip.substring(9, 10))) result = true;
            }
        }
        return result;
    }

}
