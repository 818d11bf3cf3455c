/*
 * Holds one shared Gson instance for use across the library.
 */
package tech.syrerex.klib

import com.google.gson.Gson

object KLib {
    val GSON: Gson = Gson()

}
