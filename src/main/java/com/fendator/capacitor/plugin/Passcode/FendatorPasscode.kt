/*
 * Registers a Capacitor plugin named FendatorPasscode that adds no methods of its own.
 */
package com.fendator.capacitor.plugin.Passcode

import com.getcapacitor.Plugin
import com.getcapacitor.annotation.CapacitorPlugin

@CapacitorPlugin(name = "FendatorPasscode")
class FendatorPasscode : Plugin()
