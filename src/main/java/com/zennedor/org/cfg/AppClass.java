/*
 * Runs once when the application is created, storing the application context and building the one
 * Retrofit client that AppConfig.apiInterface holds.
 */
package com.zennedor.org.cfg;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.badovpn.app.R;
import com.zennedor.org.retf.ApiInterface;

import retrofit2.Retrofit;

public class AppClass extends Application {

    /**
     * Set before any activity starts; AppConfig's preference helpers and ApiConfig.getUrl read it,
     * so they need onCreate to have run.
     */
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // The screens take the answers on the main thread.
        AppConfig.apiInterface = new Retrofit.Builder()
                .baseUrl(getString(R.string.api_base_url))
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(ApiInterface.class);
    }
}
