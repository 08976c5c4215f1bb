/*
 * Concrete wrapper that takes all its behaviour unchanged from NoxPluginThirdWrapperAdapter.
 */
package com.telvovex.plugin.core;

public final class PluginThirdWrapper
		extends NoxPluginThirdWrapperAdapter
		implements INoxPluginThirdWrapper {
}
