package com.telvovex.plugin.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Empty base implementation, so subclasses override only the hooks they need. Only the wrapper
 * activity name is stored.
 */
public class NoxPluginThirdWrapperAdapter implements INoxPluginThirdWrapper {

    /**
     * Inside the hooks, the Activity parameter shadows this field, so the stored name must be read
     * as this.activity.
     */
    protected String activity;
    @Override
    public void setWrapperActivity(String activity){
        this.activity = activity;
    }

    @Override
    public String getWrapperActivity(){
        return activity;
    }

    @Override
    public void wrapperOnCreate(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void wrapperOnRestoreInstanceState(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void wrapperOnSaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void wrapperOnPostCreate(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void wrapperOnStart(Activity activity) {

    }

    @Override
    public void wrapperOnPause(Activity activity) {

    }

    @Override
    public void wrapperOnResume(Activity activity) {

    }

    @Override
    public void wrapperOnRestart(Activity activity) {

    }

    @Override
    public void wrapperOnStop(Activity activity) {

    }

    @Override
    public void wrapperOnDestroy(Activity activity) {

    }

    @Override
    public void wrapperOnNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void wrapperOnBackPressed(Activity activity) {

    }

    @Override
    public void wrapperOnUserLeaving(Activity activity) {

    }

    @Override
    public void wrapperOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }
}
