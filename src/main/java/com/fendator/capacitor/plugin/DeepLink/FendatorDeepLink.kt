/*
 * Registers a Capacitor plugin named FendatorDeepLink that adds no methods of its own.
 */
package com.fendator.capacitor.plugin.DeepLink

import com.getcapacitor.Plugin
import com.getcapacitor.annotation.CapacitorPlugin

@CapacitorPlugin(name = "FendatorDeepLink")
class FendatorDeepLink : Plugin()
