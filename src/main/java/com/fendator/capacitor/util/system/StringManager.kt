/*
 * Resolves localized strings from resources, formatting each with the app's label or with another
 * resource string as its single argument.
 */
package com.fendator.capacitor.util.system

import android.content.Context
import android.content.pm.ApplicationInfo
import androidx.annotation.StringRes

object StringManager {

    fun getStringWithAppName(context: Context, @StringRes stringId: Int): String {
        val appInfo: ApplicationInfo = context.applicationInfo
        val labelRes = appInfo.labelRes
        // A labelRes of 0 means the label is a literal rather than a resource, so
        // nonLocalizedLabel supplies the name.
        val appName = if (labelRes == 0) appInfo.nonLocalizedLabel.toString() else context.getString(labelRes)
        return context.getString(stringId, appName)
    }


    /**
     * argumentId is resolved first and passed as the format argument of formatId.
     */
    fun getString(context: Context, formatId: Int, argumentId: Int): String {
        return context.getString(formatId, context.getString(argumentId))
    }
}
