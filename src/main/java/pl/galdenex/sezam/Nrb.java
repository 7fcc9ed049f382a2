/*
 * Checks a bank account number by the IBAN mod-97 rule. Sprawdz prefixes "PL" through AddPL and
 * keeps only single digits and letters. A2N turns the letters into numbers, the first four kept
 * characters move behind the rest, and Modulo must then return 1 for divisor 97.
 */
package pl.galdenex.sezam;

public class Nrb {

    private static String AddPL(String nrb) {
        String result = nrb;
        // Only input whose first two characters both survive Tools.TylkoCyfry gets the prefix;
        // input that starts with letters is left as it is.
        if(Tools.TylkoCyfry(nrb.substring(0,2)).length() == 2) // NRB może zaczynać się od liter
            result = "PL" + result;
        return result;
    }

    private static int Modulo(String number, int divisor) {
        int quotient;
        int modulus = 0;
        String temp;
        // The remainder is carried digit by digit, so the number never overflows int: "123" mod 97
        // goes 1, 12, then 123 % 97 = 26.
        for (int i = 0; i < number.length(); i++) {
            if (modulus == 0)
                temp = number.substring(i, i+1);
            else
                temp = Integer.toString(modulus) + number.substring(i, i+1);
            quotient = Integer.parseInt(temp);
            modulus = quotient % divisor;
        }
        return modulus;
    }

    private static String A2N(char c) {
        // 'A' maps to 10 and 'Z' to 35, so "PL" becomes "2521".
        int ch = Character.toUpperCase(c) - 65 + 10;
        return Integer.toString(ch);
    }

    public static boolean Sprawdz(String nrb)
    {
        String ktrl_str = "";
        String crc_str = "";
        int  count = 0;

        if(nrb.length()>1)
        {
            // dodaj PL na początku linii
            String nr_rachunku = AddPL(nrb);

            nr_rachunku = nr_rachunku.toUpperCase(); // zamień na wielkie litery

            // zamień litery na cyfry, pierwsze 4 znaki przenieś na koniec
            for(int i=0; i<nr_rachunku.length(); i++)
            {
                String ch = nr_rachunku.substring(i, i+1);
                if(ch.matches("[0-9A-Z]*"))
                {
                    if (count < 4) {
                        if (ch.matches("\\d"))  // jeśli cyfra
                            ktrl_str += ch;
                        else   // jeśli litera
                            ktrl_str += A2N(ch.charAt(0));
                    } else {
                        if (ch.matches("\\d"))   // jeśli cyfra
                            crc_str += ch;
                        else   // jeśli litera
                            crc_str += A2N(ch.charAt(0));
                    }
                    count++;
                }
            }
        }
        // Input of length 0 or 1 leaves both parts empty, Modulo gives 0 and the check fails.
        String str = crc_str + ktrl_str;
        if(Modulo(str, 97) != 1)
            return false;
        return true;
    }
}
