package app.ads.listeners;

import com.lanlevan.musicdownloader.app.activity.SplashActivity;
import com.lanlevan.musicdownloader.app.model.Country;

import java.util.Locale;

import app.ads.helpers.AppConfigHelper;
import io.realm.Realm;

/** Stores the list of countries (ISO code and English name) that the trending screen shows. */
public class CountryInsertTransaction implements Realm.Transaction {

    private final SplashActivity splashActivity;

    public CountryInsertTransaction(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void execute(Realm realm) {
        for (String iso : Locale.getISOCountries()) {
            realm.insertOrUpdate(new Country(iso, new Locale("", iso).getDisplayCountry(Locale.ENGLISH)));
        }
        AppConfigHelper.putBoolean("is_json_country_already_inserted", true);
    }
}
