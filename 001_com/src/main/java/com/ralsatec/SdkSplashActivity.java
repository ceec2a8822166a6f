/*
 * In onCreate, after the platform's own onCreate, the integration flag is set, the splash end is
 * reported, and onSplashStop is called, which a subclass overrides to continue into the game.
 */
package com.ralsatec;

import android.app.Activity;
import android.os.Bundle;

import com.ralsatec.http.SdkHttpApi;
import com.ralsatec.utils.IntegrationCheck;

/**
 * The base of the game's launcher activity: it marks the splash as integrated, tells the SDK
 * server that the splash ended, then hands over to the game with onSplashStop.
 */
public class SdkSplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntegrationCheck.splashIntegrated = true;
        SdkHttpApi.getInstance().reportSplashEnd(this);
        // Called inside onCreate, so the subclass's code runs before onCreate returns.
        onSplashStop();
    }

    /**
     * Opens the game; the game's launcher activity says how.
     */
    public void onSplashStop() {
    }
}
