// Stand-in for the Paper server API, which no registry here serves: only the members klib calls.
// On a real server the server provides this API; these files are compiled with klib but left out of its jar.
package org.bukkit.persistence

import org.bukkit.NamespacedKey

/** Keeps its values in memory. */
class PersistentDataContainer {
    private val values = HashMap<NamespacedKey, Any>()

    fun <P, C : Any> set(key: NamespacedKey, type: PersistentDataType<P, C>, value: C) {
        values[key] = value
    }

    fun <P, C : Any> get(key: NamespacedKey, type: PersistentDataType<P, C>): C? = values[key]?.let(type.complexType::cast)
}

class PersistentDataType<P, C> private constructor(val complexType: Class<C>) {
    companion object {
        @JvmField val STRING = PersistentDataType<String, String>(String::class.java)
    }
}
