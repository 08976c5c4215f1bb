package com.telvovex.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import com.ralrilor.app.util.permissions.NoxPermissionSteppingStone;
import com.ralrilor.app.util.permissions.NoxPermissions;
import com.ralrilor.app.util.permissions.OnFloatWindowPermissionCallback;
import com.ralrilor.app.util.permissions.OnRequestPermissionCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    private final List<String> heard = new ArrayList<>();
    private Activity game;

    private final OnRequestPermissionCallback callback = new OnRequestPermissionCallback() {
        @Override
        public void onPermissionsGranted(int requestCode, List<String> perms) {
            heard.add("granted " + requestCode + " " + perms);
        }

        @Override
        public void onPermissionsDenied(int requestCode, List<String> perms) {
            heard.add("denied " + requestCode + " " + perms);
        }
    };

    private final OnFloatWindowPermissionCallback floatCallback = new OnFloatWindowPermissionCallback() {
        @Override
        public void onPermissionGranted() {
            heard.add("float granted");
        }

        @Override
        public void onPermissionDenied() {
            heard.add("float denied");
        }
    };

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private NoxPermissionSteppingStone steppingStone() {
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(NoxPermissionSteppingStone.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(NoxPermissionSteppingStone.class, intent).setup().get();
    }

    private static Intent startedForResult(Activity activity, String action) {
        for (ShadowActivity.IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            if (action.equals(next.intent.getAction())) return next.intent;
        }
        throw new AssertionError("not started: " + action);
    }

    private void setOverlay(int mode) {
        shadowOf((AppOpsManager) game.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(), game.getPackageName(), mode);
    }

    @Test
    public void aHeldPermissionIsReportedAtOnceAndNullPermissionsThrow() {
        shadowOf(game.getApplication()).grantPermissions(PHONE);
        NoxPermissions.requestPermissions(callback, game, 7, PHONE);
        assertEquals(List.of("granted 7 [" + PHONE + "]"), heard);
        assertTrue(NoxPermissions.hasPermissions(game, PHONE));
        assertFalse(NoxPermissions.hasPermission(game, Manifest.permission.CAMERA));
        assertThrows(IllegalArgumentException.class, () -> NoxPermissions.hasPermissions(game, (String[]) null));
    }

    @Test
    public void aGrantThroughTheSteppingStoneReachesTheCallback() {
        NoxPermissions.requestPermissions(callback, game, 8, PHONE);
        NoxPermissionSteppingStone stone = steppingStone();
        ShadowActivity.PermissionsRequest asked = shadowOf(stone).getLastRequestedPermission();
        assertEquals(8, asked.requestCode);
        stone.onRequestPermissionsResult(8, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of("granted 8 [" + PHONE + "]"), heard);
        assertTrue(stone.isFinishing());
    }

    @Test
    public void aDenialShowsTheTipsWhoseButtonOpensTheAppSettings() {
        NoxPermissions.requestPermissions(callback, game, 9, PHONE);
        NoxPermissionSteppingStone stone = steppingStone();
        stone.onRequestPermissionsResult(9, new String[]{PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(List.of("denied 9 [" + PHONE + "]"), heard);
        AlertDialog tips = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        tips.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = startedForResult(stone, Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        shadowOf(stone).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(stone.isFinishing());
    }

    @Test
    public void aNormalDenialBesideAGrantFinishesWithoutTipsAlsoWithNoCallback() {
        String camera = Manifest.permission.CAMERA;
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(camera, true);
        NoxPermissions.requestPermissions(callback, game, 10, PHONE, camera);
        NoxPermissionSteppingStone stone = steppingStone();
        stone.onRequestPermissionsResult(10, new String[]{PHONE, camera},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(List.of("denied 10 [" + camera + "]"), heard);
        assertNull(ShadowAlertDialog.getLatestDialog());
        assertTrue(stone.isFinishing());

        NoxPermissions.requestPermissions(null, game, 11, camera);
        NoxPermissionSteppingStone second = steppingStone();
        second.onRequestPermissionsResult(11, new String[]{camera}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(second.isFinishing());
    }

    @Test
    public void floatPermissionIsGrantedAtOnceOrThroughTheSettingsScreen() {
        NoxPermissions.requestFloatPermission(game, floatCallback);
        assertEquals(List.of("float granted"), heard);

        setOverlay(AppOpsManager.MODE_ERRORED);
        NoxPermissions.requestFloatPermission(game, floatCallback);
        NoxPermissionSteppingStone stone = steppingStone();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent overlay = startedForResult(stone, Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        setOverlay(AppOpsManager.MODE_ALLOWED);
        shadowOf(stone).receiveResult(overlay, Activity.RESULT_OK, null);
        assertEquals(List.of("float granted", "float granted"), heard);
        assertTrue(stone.isFinishing());

        // Once the user has been sent to the settings, a later denied request is refused at once.
        setOverlay(AppOpsManager.MODE_ERRORED);
        NoxPermissions.requestFloatPermission(game, floatCallback);
        NoxPermissionSteppingStone again = steppingStone();
        assertEquals("float denied", heard.get(2));
        assertTrue(again.isFinishing());
    }
}
