package com.telvovex.example;

import android.app.Activity;
import android.content.Intent;

import com.telvovex.sdk.NoxSDKPlatform;

/**
 * The host game's part: it forwards its lifecycle and activity results to the SDK once init has
 * run.
 */
public class ExampleGameActivity extends Activity {
    public boolean sdkReady;

    @Override
    protected void onResume() {
        super.onResume();
        if (sdkReady) NoxSDKPlatform.getInstance().noxResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (sdkReady) NoxSDKPlatform.getInstance().noxPause();
    }

    @Override
    protected void onDestroy() {
        if (sdkReady) NoxSDKPlatform.getInstance().noxDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (sdkReady) NoxSDKPlatform.getInstance().noxActivityResult(requestCode, resultCode, data);
    }
}
