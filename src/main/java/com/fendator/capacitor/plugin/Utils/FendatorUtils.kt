/*
 * Registers a Capacitor plugin named FendatorUtils that adds no methods of its own.
 */
package com.fendator.capacitor.plugin.Utils

import com.getcapacitor.Plugin
import com.getcapacitor.annotation.CapacitorPlugin

@CapacitorPlugin(name = "FendatorUtils")
class FendatorUtils : Plugin()
