/*
 * When the splash ends, opens the activity class named in ultrasdkcfg.xml, or
 * RalsaTecUnityPlayerActivity if reading the name or loading the class throws.
 */
package com.zenbevio.ultra.android.support;

import android.content.Intent;

import com.ralsatec.SdkSplashActivity;

public class RalsaTecSplashActivity extends SdkSplashActivity {

    @Override
    public void onSplashStop() {

        try {

            String activityName = RalsaTecSupportXmlUtils.getXmlContent(this, "ultrasdkcfg.xml");
            // Class.forName throws if the configured name matches no class, which sends control to
            // the fallback.
            launchActivity(Class.forName(activityName));
        } catch (Exception e) {

            e.printStackTrace();

            launchActivity(RalsaTecUnityPlayerActivity.class);
        }
    }

    private void launchActivity(Class<?> activityClass) {

        Intent intent = new Intent(RalsaTecSplashActivity.this, activityClass);

        // Copies the splash intent's action and data so the next activity sees the original launch
        // request.
        Intent curActivityIntent = getIntent();

        if (curActivityIntent != null) {

            if (curActivityIntent.getAction() != null) {

                intent.setAction(curActivityIntent.getAction());
            }

            if (curActivityIntent.getData() != null) {

                intent.setData(curActivityIntent.getData());
            }
        }

        startActivity(intent);

        // Finishing here removes the splash from the back stack.
        finish();
    }
}
