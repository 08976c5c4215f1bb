package com.telvovex.plugin.c;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 将assets中的动态链接库释放出来
 */
public class AssetLibExtractor {
    /**
     * Copies the asset into the files directory and returns it only when its signing certificates
     * match expectCert; otherwise null. When the files directory is null, nothing is copied. In
     * the copying branch an existing copy is always replaced, never reused.
     */
    public static File prepareLibFile(Context context, String assetPath, String libFileName, String expectCert){
        boolean validate = false;
        File libDir = context.getFilesDir();
        if (libDir == null || (!libDir.exists() && libDir.mkdir())){
            ;
        }else {
            File libFile = writeLibFile(context, assetPath, libFileName);
            // A null file from writeLibFile counts as a failed check.
            validate = libFile == null ? false : CertVerifier.verifyCertificate(libFile.getPath(), expectCert);
            if (validate){
                return libFile;
            }
        }
        return null;
    }

    /**
     * Reads the whole asset under nox_data/ into memory, or returns null on any IOException. The
     * loop stops when read returns 0 or -1.
     */
    private static byte[] readAssetBytes(Context context, String assetPath){
        InputStream inputStream = null;
        ByteArrayOutputStream baos = null;
        try {
            inputStream = context.getAssets().open("nox_data/"+assetPath, AssetManager.ACCESS_BUFFER);
            baos = new ByteArrayOutputStream();

            byte[] buf = new byte[1024*4];
            int cnt = 0;
            while ((cnt = inputStream.read(buf, 0, buf.length)) > 0) {
                baos.write(buf, 0, cnt);
            }
            return baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally{
            if (inputStream != null){
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    private static File writeLibFile(Context context, String assetPath, String libFileName){
        OutputStream outputStream = null;
        File file = new File(context.getFilesDir(), libFileName);
        // Returns null when the files directory is not writable, before anything is deleted.
        if (!file.getParentFile().canWrite()){
            return null;
        }
        // Deleting first means any earlier copy is gone even if reading the asset below fails.
        if (file != null && file.exists()){
            file.delete();
        }
        byte[] bytes = readAssetBytes(context, assetPath);
        if (bytes == null){
            return null;
        }
        try {
            outputStream = new FileOutputStream(file);
            outputStream.write(bytes, 0, bytes.length);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally{
            if(outputStream != null) {
                try {
                    outputStream.close();
                } catch (Throwable e) {}
            }
        }
        // A failed write is only logged and the file is still returned, so the certificate check
        // is what decides whether it is used.
        return file;
    }
}
