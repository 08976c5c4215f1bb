package com.telvovex.plugin.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Hooks run for activity lifecycle events, each given the activity concerned.
 */
public interface INoxPluginThirdWrapper {
    /**
     * Class name of the host's real activity. initInstrumentation sets it only for a non-empty
     * name.
     */
    public void setWrapperActivity(String activity);
    public String getWrapperActivity();

    public void wrapperOnCreate(Activity activity, Bundle savedInstanceState);

    public void wrapperOnRestoreInstanceState(Activity activity, Bundle savedInstanceState);

    public void wrapperOnSaveInstanceState(Activity activity, Bundle outState);

    public void wrapperOnPostCreate(Activity activity, Bundle savedInstanceState);

    public void wrapperOnStart(Activity activity);

    public void wrapperOnPause(Activity activity);

    public void wrapperOnResume(Activity activity);

    public void wrapperOnRestart(Activity activity);

    public void wrapperOnStop(Activity activity);

    public void wrapperOnDestroy(Activity activity);

    public void wrapperOnNewIntent(Activity activity, Intent intent);

    public void wrapperOnBackPressed(Activity activity);

    public void wrapperOnUserLeaving(Activity activity);

    public void wrapperOnActivityResult(Activity activity, int requestCode,
                                        int resultCode, Intent data);
}
