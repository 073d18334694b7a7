/*
 * Registers a Capacitor plugin named FendatorImageGallery that adds no methods of its own.
 */
package com.fendator.capacitor.plugin.ImageGallery

import com.getcapacitor.Plugin
import com.getcapacitor.annotation.CapacitorPlugin

@CapacitorPlugin(name = "FendatorImageGallery")
class FendatorImageGallery : Plugin()
