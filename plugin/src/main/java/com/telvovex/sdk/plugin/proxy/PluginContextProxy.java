package com.telvovex.sdk.plugin.proxy;

/**
 * The object NoxSDKPlatform creates by class name and hands to the platform's setPluginProxy. No
 * call reaches through it in this build.
 */
public class PluginContextProxy {
}
