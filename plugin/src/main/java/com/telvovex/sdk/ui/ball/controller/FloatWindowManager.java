package com.telvovex.sdk.ui.ball.controller;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.telvovex.sdk.ConcreteNoxSDKPlatform;

/**
 * The floating ball that FloatWindowService loads by class name: a plain round placeholder that
 * opens the user center when tapped.
 */
public class FloatWindowManager implements IFloatWindowManager {
    private static final int SIZE_DP = 48;
    private static FloatWindowManager instance;

    private Context service;
    private WindowManager windowManager;
    private TextView ball;
    private WindowManager.LayoutParams params;

    public static synchronized FloatWindowManager getInstance() {
        if (instance == null) {
            instance = new FloatWindowManager();
        }
        return instance;
    }

    @Override
    public void init(Context service) {
        this.service = service;
        windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
    }

    public View getBall() {
        return ball;
    }

    @Override
    public void updateUI(int status) {
        if (status == STATUS_OPEN && ball == null) {
            int size = (int) (SIZE_DP * service.getResources().getDisplayMetrics().density);
            ball = new TextView(service);
            ball.setText("SDK");
            ball.setTextColor(Color.WHITE);
            ball.setGravity(Gravity.CENTER);
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(Color.rgb(0x1E, 0x6F, 0xD9));
            ball.setBackground(shape);
            ball.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConcreteNoxSDKPlatform.getCurrent().noxUserCenter();
                }
            });
            params = new WindowManager.LayoutParams(size, size,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP | Gravity.START;
            windowManager.addView(ball, params);
        } else if (status == CLOSE && ball != null) {
            windowManager.removeView(ball);
            ball = null;
        }
    }

    @Override
    public void onConfigurationChanged() {
        if (ball == null) {
            return;
        }
        DisplayMetrics metrics = service.getResources().getDisplayMetrics();
        params.x = Math.max(0, Math.min(params.x, metrics.widthPixels - params.width));
        params.y = Math.max(0, Math.min(params.y, metrics.heightPixels - params.height));
        windowManager.updateViewLayout(ball, params);
    }

    @Override
    public void onDestroy() {
        updateUI(CLOSE);
        service = null;
        windowManager = null;
    }
}
