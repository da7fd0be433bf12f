package app.ads.listeners;

import android.app.Activity;
import com.lanlevan.musicdownloader.app.model.Country;

import java.util.Locale;

import app.ads.helpers.AppConfigHelper;
import io.realm.Realm;

/** Stores the list of countries (ISO code and English name) that the trending screen shows. */
public class CountryInsertTransaction implements Realm.Transaction {

    private final Activity activity;

    public CountryInsertTransaction(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void execute(Realm realm) {
        for (String iso : Locale.getISOCountries()) {
            realm.insertOrUpdate(new Country(iso, new Locale("", iso).getDisplayCountry(Locale.ENGLISH)));
        }
        AppConfigHelper.putBoolean("is_json_country_already_inserted", true);
    }
}
