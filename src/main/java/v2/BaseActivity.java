package v2;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import com.zennedor.org.cfg.AppConfig;
import com.zennedor.org.cfg.AppKeys;

import java.util.Locale;

/**
 * Shows its screen in the stored language, and rebuilds the screen when the language was changed
 * while it was away.
 */
public class BaseActivity extends Activity {

    private String language;

    @Override
    protected void attachBaseContext(Context newBase) {
        language = AppConfig.getString(AppKeys.language, "en");
        Configuration configuration = new Configuration(newBase.getResources().getConfiguration());
        configuration.setLocale(new Locale(language));
        super.attachBaseContext(newBase.createConfigurationContext(configuration));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!language.equals(AppConfig.getString(AppKeys.language, "en"))) {
            onBeforeLocaleChanged();
            recreate();
        }
    }

    public void onBeforeLocaleChanged() {
    }
}
