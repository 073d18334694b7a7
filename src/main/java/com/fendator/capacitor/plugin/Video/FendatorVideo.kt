/*
 * Registers a Capacitor plugin named FendatorVideo that adds no methods of its own.
 */
package com.fendator.capacitor.plugin.Video

import com.getcapacitor.Plugin
import com.getcapacitor.annotation.CapacitorPlugin

@CapacitorPlugin(name = "FendatorVideo")
class FendatorVideo : Plugin()
