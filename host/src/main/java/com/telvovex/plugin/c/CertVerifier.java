package com.telvovex.plugin.c;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Signature check for a jar or APK file, compared against an expected hex string.
 */
public final class CertVerifier {

    /**
     * Returns true only if every non-directory entry outside META-INF/ is signed and the hex of
     * all distinct certificates equals expectCertSig, ignoring case. I/O and encoding errors give
     * false.
     */
    @SuppressWarnings("deprecation")
    public static boolean verifyCertificate(String apk, String expectCertSig) {


        byte[] readBuffer = new byte[8192];
        JarFile jarFile = null;
        try {
            jarFile = new JarFile(apk);
            Enumeration<JarEntry> entries = jarFile.entries();
            Set<Certificate> ret = new HashSet<>();
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                // META-INF/ holds the signature files themselves, which carry no entry
                // certificates.
                if (entry.isDirectory() || entry.getName().startsWith("META-INF/"))
                    continue;
                Certificate[] certs = readEntryCertificates(jarFile, entry,
                        readBuffer);
                // An unsigned entry throws CertCheckException. It is unchecked and not caught
                // here, so it reaches the caller instead of becoming false.
                if (certs == null || certs.length == 0) {
                    throw new CertCheckException(
                            "ApkParser certificate not found");
                } else {
                    for (Certificate a : certs) {
                        ret.add(a);
                    }
                }
            }
            if (ret.isEmpty()) {
                throw new CertCheckException("ApkParser certificate not found");
            } else {
                StringBuilder buffer = new StringBuilder();
                // HashSet order is unspecified, so a stable string is only guaranteed when all
                // entries share one certificate.
                for (Certificate acert : ret) {
                    X509Certificate x509Cert = (X509Certificate) acert;
                    buffer.append(DigestUtil.toHex(x509Cert.getEncoded()));
                }
                String certSig = buffer.toString();
                return certSig.toUpperCase(Locale.getDefault()).equals(expectCertSig.toUpperCase(Locale.getDefault()));
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
        } finally {
            if (jarFile != null) {
                try {
                    jarFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    private static Certificate[] readEntryCertificates(JarFile jarFile, JarEntry je,
                                                       byte[] readBuffer) {
        try {
            InputStream is = jarFile.getInputStream(je);
            // The entry must be drained. JarEntry.getCertificates() only returns the certificates
            // after its data has been read to the end.
            while (is.read(readBuffer, 0, readBuffer.length) != -1) {
            }
            is.close();
            return je != null ? je.getCertificates() : null;
        } catch (IOException e) {
            System.err.println("Exception reading " + je.getName() + " in "
                    + jarFile.getName() + ": " + e);
        }
        return null;
    }


    public static final class CertCheckException extends RuntimeException {

        public CertCheckException(String detailMessage) {
            super(detailMessage);
        }

        public CertCheckException() {
            super();
        }

    }
}
