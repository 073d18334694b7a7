/*
 * Registers a Capacitor plugin named FendatorTabs that adds no methods of its own.
 */
package com.fendator.capacitor.plugin.Tabs

import com.getcapacitor.Plugin
import com.getcapacitor.annotation.CapacitorPlugin

@CapacitorPlugin(name = "FendatorTabs")
class FendatorTabs : Plugin()
