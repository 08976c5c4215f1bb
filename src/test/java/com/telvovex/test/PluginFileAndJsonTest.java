package com.telvovex.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.telvovex.plugin.c.AssetLibExtractor;
import com.telvovex.plugin.c.CertVerifier;
import com.telvovex.plugin.c.DigestUtil;
import com.telvovex.plugin.util.DeviceJsonUtils;
import com.telvovex.sdk.export.entity.KSUserEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PluginFileAndJsonTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private File jar(String name) throws Exception {
        File jar = dir.newFile(name);
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            out.putNextEntry(new JarEntry("classes.dex"));
            out.write("dex".getBytes());
        }
        return jar;
    }

    private void run(String tool, String... args) throws Exception {
        String[] cmd = new String[args.length + 1];
        cmd[0] = Paths.get(System.getProperty("java.home"), "bin", tool).toString();
        System.arraycopy(args, 0, cmd, 1, args.length);
        assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
    }

    @Test
    public void aSignedJarPassesOnlyWithItsCertificatesDigest() throws Exception {
        File signed = jar("signed.jar");
        String keystore = new File(dir.getRoot(), "ks.p12").getPath();
        run("keytool", "-genkeypair", "-keystore", keystore, "-storepass", "secret", "-alias", "k", "-keyalg", "RSA",
                "-dname", "CN=test", "-validity", "2");
        run("jarsigner", "-keystore", keystore, "-storepass", "secret", signed.getPath(), "k");
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(Files.newInputStream(Paths.get(keystore)), "secret".toCharArray());
        String digest = DigestUtil.toHex(ks.getCertificate("k").getEncoded());
        assertEquals(32, digest.length());
        assertTrue(CertVerifier.verifyCertificate(signed.getPath(), digest.toLowerCase()));
        assertFalse(CertVerifier.verifyCertificate(signed.getPath(), "A67F69CB7921FA303843C424B7EA64C6"));
    }

    @Test
    public void anUnsignedJarThrowsAndAFileThatIsNoJarIsRefused() throws Exception {
        File unsigned = jar("unsigned.jar");
        assertThrows(CertVerifier.CertCheckException.class, () -> CertVerifier.verifyCertificate(unsigned.getPath(), "00"));
        File text = dir.newFile("plain.txt");
        Files.write(text.toPath(), "not a jar".getBytes());
        assertFalse(CertVerifier.verifyCertificate(text.getPath(), "00"));
        assertNull(AssetLibExtractor.prepareLibFile(RuntimeEnvironment.getApplication(), "NoxPayAssets.bin", "NoxPayAssets.apk", "00"));
    }

    @Test
    public void anEntityComesBackEqualThroughJson() throws Exception {
        KSUserEntity user = new KSUserEntity();
        user.setUid("42");
        user.setUserName("name");
        user.setChannelNum("c9");
        String json = DeviceJsonUtils.objectToJson(user);
        KSUserEntity back = (KSUserEntity) DeviceJsonUtils.parseJson(json, KSUserEntity.class);
        assertEquals(json, DeviceJsonUtils.objectToJson(back));
        assertEquals("c9", back.getChannelNum());
        assertEquals("", DeviceJsonUtils.objectToJson(null));
    }

    @Test
    public void theChannelComesFromMetaDataElseFromThePackageFilesTail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("020010000000000001", DeviceJsonUtils.getChannel(app));
        Bundle meta = new Bundle();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        meta.putString("NOX_THIRD_CHANNEL", "NOX123");
        assertEquals("123", DeviceJsonUtils.getChannel(app));

        meta.remove("NOX_THIRD_CHANNEL");
        Path apk = Paths.get(app.getPackageResourcePath());
        byte[] original = Files.readAllBytes(apk);
        try {
            Files.write(apk, "**NOX##777##XON**".getBytes(), java.nio.file.StandardOpenOption.APPEND);
            assertEquals("777", DeviceJsonUtils.getChannel(app));
        } finally {
            Files.write(apk, original);
        }
    }
}
