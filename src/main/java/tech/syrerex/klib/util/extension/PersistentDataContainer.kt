/*
 * Stores objects in a persistent data container as JSON strings through the shared Gson instance,
 * and reads them back by reified type.
 */
package tech.syrerex.klib.util.extension

import org.bukkit.NamespacedKey
import org.bukkit.persistence.PersistentDataContainer
import org.bukkit.persistence.PersistentDataType

import tech.syrerex.klib.KLib

fun PersistentDataContainer.setJson(key: NamespacedKey, value: Any) {
    this.set(key, PersistentDataType.STRING, KLib.GSON.toJson(value))
}

inline fun <reified T> PersistentDataContainer.getJson(key: NamespacedKey): T? {
    // A missing key yields null without calling Gson.
    return this.get(key, PersistentDataType.STRING)?.let {
        KLib.GSON.fromJson(it, T::class.java)
    }
}
