/*
 * Registers a Capacitor plugin named FendatorPdfViewer that adds no methods of its own.
 */
package com.fendator.capacitor.plugin.PdfViewer

import com.getcapacitor.Plugin
import com.getcapacitor.annotation.CapacitorPlugin

@CapacitorPlugin(name = "FendatorPdfViewer")
class FendatorPdfViewer : Plugin()
