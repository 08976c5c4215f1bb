package com.telvovex.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.telvovex.plugin.c.DigestUtil;
import com.telvovex.plugin.loader.SdkLoader;
import com.telvovex.sdk.export.entity.KSAppEntity;
import com.telvovex.sdk.export.entity.KSLoaderEntity;
import com.telvovex.sdk.export.listener.NoxEvent;
import com.telvovex.sdk.export.listener.OnLoaderListener;
import com.telvovex.sdk.utils.RequestFactory;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Asks the server for the current plugin's version (its MD5) and downloads it to SdkLoader's file
 * when the one there differs.
 */
public class ConcreteNoxSDKLoader implements INoxSDKLoader {
    private static final String LOADER_URL = "https://pay.example/sdk/loader";
    private final Context context;

    public ConcreteNoxSDKLoader(Context context) {
        this.context = context;
    }

    @Override
    public void checkUpgrade(KSAppEntity appInfo, final OnLoaderListener loaderListener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final KSLoaderEntity entity = new KSLoaderEntity();
                int status;
                try {
                    status = check(entity);
                } catch (Exception e) {
                    e.printStackTrace();
                    status = NoxStatus.STATUS_LOADER_DOWNLOAD_FAIL;
                }
                final int result = status;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        loaderListener.finish(new NoxEvent<KSLoaderEntity>(result, entity));
                    }
                });
            }
        }).start();
    }

    private int check(KSLoaderEntity entity) throws Exception {
        RequestFactory factory = RequestFactory.createMethod();
        JSONObject answer = new JSONObject(new String(read(factory.open(LOADER_URL)), "UTF-8"));
        if (answer.getInt("code") != 0) {
            return NoxStatus.STATUS_LOADER_DOWNLOAD_FAIL;
        }
        String version = answer.getJSONObject("data").getString("version");
        File file = SdkLoader.getDownloadFile(context);
        entity.setVersion(version);
        entity.setPath(file.getAbsolutePath());
        if (file.exists() && version.equalsIgnoreCase(DigestUtil.toHex(read(new FileInputStream(file))))) {
            return NoxStatus.STATUS_LOADER_DOWNLOAD_NO_NEED;
        }
        byte[] plugin = read(factory.open(LOADER_URL + "/file"));
        if (!version.equalsIgnoreCase(DigestUtil.toHex(plugin))) {
            return NoxStatus.STATUS_LOADER_DOWNLOAD_FAIL;
        }
        FileOutputStream out = new FileOutputStream(file);
        out.write(plugin);
        out.close();
        return NoxStatus.STATUS_LOADER_DOWNLOAD_SUCCESS;
    }

    private static byte[] read(HttpURLConnection conn) throws Exception {
        return read(conn.getInputStream());
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
