/*
 * Validates a PESEL number in two stages: a weighted check digit over the first ten digits, then a
 * calendar check of the birth date held in the first six, where the month also carries the
 * century.
 */
package pl.galdenex.sezam;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class Pesel {

    /**
     * Valid only for eleven digits with a matching check digit and a real calendar date.
     */
    public static boolean  Sprawdz(String pesel)
    {
        boolean result = false;

        if(pesel.matches("[0-9]{11}")) // gdy liczba cyfr PESEL jest prawidłowa
        {
            int calkowita;
            int[] wagi =  {1, 3, 7, 9, 1, 3, 7, 9, 1, 3};
            int suma = 0;
            for (int i = 0; i < 10; i++) {
                calkowita = Integer.parseInt(pesel.substring(i, i + 1)); // pobranie kolejnych znaków PESEL
                suma += calkowita * wagi[i]; // mnożenie przez wagę, sumowanie
            }
            // The check digit tops the sum up to the next multiple of ten: a sum of 123 gives 7,
            // and a sum of 120 gives (10 - 0) % 10 = 0.
            int c = (10 - suma % 10) % 10;
            if(c == Integer.parseInt(pesel.substring(10, 11)))
            {
                // sprawdzanie poprawności daty
                int rok = Integer.parseInt(pesel.substring(0, 2));
                int miesiac = Integer.parseInt(pesel.substring(2, 4));
                int dzien = Integer.parseInt(pesel.substring(4, 6));

                // Month 21-32 means the 2000s, 41-52 the 2100s, 61-72 the 2200s and 81-92 the
                // 1800s; anything else is taken as the 1900s, so year 02 with month 25 gives
                // 2002-05.
                if (miesiac >= 21 && miesiac <= 32) {
                    rok += 2000;
                    miesiac -= 20;
                } else if (miesiac >= 41 && miesiac <= 52) {
                    rok += 2100;
                    miesiac -= 40;
                } else if (miesiac >= 61 && miesiac <= 72) {
                    rok += 2200;
                    miesiac -= 60;
                } else if (miesiac >= 81 && miesiac <= 92) {
                    rok += 1800;
                    miesiac -= 80;
                } else {
                    rok += 1900;
                }

                String date = String.format("%04d-%02d-%02d", rok, miesiac, dzien);

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                // Strict parsing rejects dates such as 2001-02-30 or month 13 instead of rolling
                // them over.
                simpleDateFormat.setLenient(false);

                try {
                    simpleDateFormat.parse(date);
                    result = true;
                }
                catch (ParseException e) {
                    result = false;
                }
            }
        }
        return result;
    }
}
