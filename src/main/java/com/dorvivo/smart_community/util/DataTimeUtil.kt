/*
 * Formats the current local time into a timestamp string for naming temporary files.
 */
package com.dorvivo.smart_community.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DataTimeUtil {

    fun getSimpleTimeInfoForTmpFile(): String {
        // Creates a new formatter on each call, using the default locale and the default time
        // zone.
        return SimpleDateFormat(
            "yyyyMMdd_HH_mm_ss",
            Locale.getDefault()
        ).format(Date(System.currentTimeMillis()))
    }
}
