/*
 * Registers a Capacitor plugin named FendatorTracking that adds no methods of its own.
 */
package com.fendator.capacitor.plugin.Tracking

import com.getcapacitor.Plugin
import com.getcapacitor.annotation.CapacitorPlugin

@CapacitorPlugin(name = "FendatorTracking")
class FendatorTracking : Plugin()
