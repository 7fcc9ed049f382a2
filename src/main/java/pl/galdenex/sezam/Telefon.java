/*
 * Reads device and SIM identifiers through TelephonyManager. GetIMEI falls back from the device id
 * to ANDROID_ID, and then to an id that Konfiguracja stores or that is generated here and saved
 * there.
 */
package pl.galdenex.sezam;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.nio.ByteBuffer;
import java.util.UUID;

public class Telefon {

	private TelephonyManager FTelephonyManager;
	private Context FContext;
	private Konfiguracja konfiguracja;
	
	public Telefon(Context context) {
		FContext = context;
		FTelephonyManager = (TelephonyManager) FContext.getSystemService(Context.TELEPHONY_SERVICE);
		konfiguracja = new Konfiguracja(FContext);
	}
	
	public String GetIMEI() {
		String ID = FTelephonyManager.getDeviceId();
		if (ID == null)
			ID = "";
		if (ID.isEmpty()) {
			ID = Settings.Secure.getString(FContext.getContentResolver(), Settings.Secure.ANDROID_ID);
			// Null, empty and one fixed excluded value are all treated as unusable ANDROID_IDs.
			if ((ID == null) || (ID.isEmpty()) || (ID.equalsIgnoreCase("9774d56d682e549c"))) {
				ID = konfiguracja.GetIMEI();
				if (ID.isEmpty()) {
					// The first 8 ASCII bytes of the dash-free UUID are read as a big-endian long
					// and printed in base 36. The result may start with '-'.
					ID = Long.toString(ByteBuffer.wrap(
						   UUID.randomUUID().toString().replace("-", "").getBytes()
					       ).getLong(), Character.MAX_RADIX);
					// Saved so the stored value is used instead of a newly generated one.
					konfiguracja.SetIMEI(ID);
				}
			}
		}
		
		return ID;
	}
	
	public String GetSIMNumber() {
		// TelephonyManager may return null here, for example when no SIM is present.
		return FTelephonyManager.getSimSerialNumber();
	}

	public String GetGSM() {
		return FTelephonyManager.getLine1Number();
	}
	
}
