package com.fendator.capacitor.app

import com.getcapacitor.Bridge
import com.getcapacitor.BridgeWebChromeClient

/**
 * The web view's chrome client; Capacitor's own handling stays in force.
 */
class AppWebChromeClient(bridge: Bridge) : BridgeWebChromeClient(bridge)
