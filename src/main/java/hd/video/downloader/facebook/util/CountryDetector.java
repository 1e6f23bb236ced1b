/*
 * Finds the user's country once and caches it in the "country_pref" preferences. getCountry tries,
 * in order, the cached value, the last known GPS location, the last known network location, and
 * then the SIM or network country code. A location is turned into a country name by Geocoder. The
 * single instance is created eagerly when the class loads.
 */
package hd.video.downloader.facebook.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;

import java.util.List;
import java.util.Locale;

public class CountryDetector {
    private static CountryDetector instance = new CountryDetector();


    private CountryDetector() {
    }

    public static CountryDetector getInstance() {
        return instance;
    }

    /**
     * Prefers the SIM's ISO code; when that is not two characters, it uses the network's ISO code
     * unless the phone is CDMA. "US" becomes "us". Any exception, such as a null TelephonyManager,
     * gives null.
     */
    private String getCountryFromSim(Context context) {
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final String simCountry = tm.getSimCountryIso();
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                return simCountry.toLowerCase(Locale.US);
            } else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // not a CDMA phone
                final String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    return networkCountry.toLowerCase(Locale.US);
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    public String getCountry(Activity c) {

        SharedPreferences myPrefs = c.getSharedPreferences("country_pref", Context.MODE_PRIVATE);
        String c_id = myPrefs.getString("country", null); //second parameter default value.
        // A cached value is returned without asking any source again; removing the "country" key
        // is the only way to have it worked out afresh.
        if (c_id != null) {
            System.out.println(
                    "found in  country_pref this user's country was: " + c_id);

        } else {
            System.out.println("not found in  country_pref");
            String country = null;

            LocationManager manager = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
            if (manager != null) {
                // The GPS provider needs fine location, and throws without it.
                Location loc = android.support.v4.app.ActivityCompat.checkSelfPermission(c, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        ? manager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
                // Without a GPS fix, the network provider is used, which needs either fine or
                // coarse location permission.
                if (loc == null) {
                    if (android.support.v4.app.ActivityCompat.checkSelfPermission(c, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            || android.support.v4.app.ActivityCompat.checkSelfPermission(c, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        loc = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                    } else {
                        // With neither permission the method returns this fixed name at once,
                        // without caching it or trying the SIM.
                        return "Thailand";
                    }
                }
                if (loc != null) {
                    Geocoder gcd = new Geocoder(c, Locale.getDefault());
                    List<Address> addresses;

                    try {
                        // Asks for at most one address; a failed lookup is caught and the SIM is
                        // tried next.
                        addresses = gcd.getFromLocation(loc.getLatitude(), loc
                                .getLongitude(), 1);
                        if (addresses != null && !addresses.isEmpty()) {
                            country = addresses.get(0).getCountryName();
                            // Only a non-null name is cached and returned; a null name falls
                            // through to the SIM.
                            if (country != null) {
                                SharedPreferences.Editor edit = c.getSharedPreferences("country_pref", Context.MODE_PRIVATE).edit();
                                edit.putString("country", country);
                                edit.apply();
                                System.out.println("found in  Geocoder");
                                return country;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // The cache can therefore hold either a country name from Geocoder or a lower-case
            // two-letter code from the SIM, and callers get whichever was stored first.
            if ((country = getCountryFromSim(c)) != null) {
                SharedPreferences.Editor edit = c.getSharedPreferences("country_pref", Context.MODE_PRIVATE).edit();
                edit.putString("country", country);
                edit.apply();
                System.out.println("found on BasedOnSimCard");
            } else {
                country = null;

            }
            // Null when every source failed; nothing is cached then, so the next call tries all
            // the sources again.
            return country;
        }
        return c_id;
    }

}
