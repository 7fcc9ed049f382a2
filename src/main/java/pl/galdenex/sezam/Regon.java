/*
 * Validates the check digit of a 7-, 9- or 14-digit number using a fixed weight table per length.
 */
package pl.galdenex.sezam;

public class Regon {

	
	/**
	 * False for any length other than 7, 9 or 14 and for non-digit characters. Null throws
	 * NullPointerException.
	 */
	public static boolean Sprawdz(String regon) {
		boolean z = false;
		int dl = regon.length();
		
		if (regon.matches("[0-9]+") && ((dl == 7) || (dl == 9) || (dl == 14))) {
			
			int[] wagi7 = new int[]{2,3,4,5,6,7};
			int[] wagi9 = new int[]{8,9,2,3,4,5,6,7};
			int[] wagi14 = new int[]{2,4,8,5,0,9,7,3,6,1,2,4,8};
			
			int suma = 0;
			int w = 0;
			for (int i = 0; i < dl - 1; i++) {
				switch (dl) {
				case 7: {
					w = wagi7[i];
					break;
				}
				case 9: {
					w = wagi9[i];
					break;
				}
				case 14: {
					w = wagi14[i];
					break;
				}
				}
				suma += Integer.parseInt(regon.substring(i, i+1)) * w;
			}
			// A weighted sum over all digits but the last, taken mod 11 then mod 10. A sum of 21
			// gives 21 % 11 = 10, then 0, so a remainder of 10 requires a last digit of 0.
			int n = suma % 11 % 10;
			if (n == Integer.parseInt(regon.substring(dl-1, dl))) {
				// A 14-digit number must also pass as a 9-digit number made of its first nine
				// digits.
				if (dl == 14)
					z = Sprawdz(regon.substring(0, 9));
				else
					z = true;
			}
		}
		return  z;
	}
	
}
