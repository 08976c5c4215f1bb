package com.telvovex.example;

import dalvik.system.DexFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric runs no dex: this shadow gives the example game's package file the class list it
 * would have on a device, none of them in the SDK's third-wrapper package.
 */
@Implements(DexFile.class)
public class HostDexShadow {
    @Implementation
    protected static String[] getClassNameList(Object cookie) {
        return new String[0];
    }
}
