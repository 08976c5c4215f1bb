/*
 * Keeps crash text in one file, loading_crash.log, in the app's private files directory: saveLog
 * appends to it, readLog returns its whole contents and clearLog deletes it. One shared instance
 * holds the application context, and getInstance returns null when given a null context.
 */
package com.telvovex.plugin.log.crash;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class CrashFileStorage {

    private Context context;
    private static CrashFileStorage instance;

    private CrashFileStorage(Context context) {
        // Keeping the application context instead of the caller's stops the static instance from
        // holding an Activity alive.
        this.context = context.getApplicationContext();
    }

    public static synchronized CrashFileStorage getInstance(Context context) {

        if (context == null) {
            return null;
        }

        if (instance == null) {
            instance = new CrashFileStorage(context);
        }

        return instance;
    }

    /**
     * 异常日志发送成功后，清除已保存的日志。
     */
    public boolean clearLog() {

        File path = context.getFilesDir();
        File file = new File(path, "loading_crash.log");
        // Returns false when the file is absent or cannot be deleted.
        return file.delete();
    }

    public boolean saveLog(final String text) {
        try {
            File path = context.getFilesDir();
            if (!path.exists()) {
                path.mkdirs();
            }
            File file = new File(path, "loading_crash.log");
            // Append mode lets each save add to crashes not yet sent, so one readLog can return
            // several reports run together.
            FileOutputStream stream = new FileOutputStream(file, true);
            try {
                // getBytes uses the platform default charset, the same one out.toString uses to
                // decode, so the text reads back unchanged on the same device.
                stream.write(text.getBytes());
            } finally {
                stream.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 从文件读取异常崩溃日志
     */
    public String readLog() {
        FileInputStream in = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        File path = context.getFilesDir();
        File file = new File(path, "loading_crash.log");
        // With no file there is nothing to send, and null tells the caller to skip the upload.
        if (!file.exists()) {
            return null;
        }
        try {
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int count = 0;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (Exception e) {
            // A read error gives null, so the file stays for a later submit.
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Closing a ByteArrayOutputStream has no effect, so its buffer is still readable here; an
        // existing empty file gives an empty string, not null.
        return out.toString();
    }
}
