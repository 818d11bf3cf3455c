// Stand-in for the Paper server API, which no registry here serves: only the members klib calls.
// On a real server the server provides this API; these files are compiled with klib but left out of its jar.
package org.bukkit.plugin.java

import java.io.File
import java.io.InputStream
import org.bukkit.plugin.Plugin

open class JavaPlugin(val dataFolder: File) : Plugin {
    /** Reads from the plugin's own class loader; null when the resource is absent. */
    fun getResource(filename: String): InputStream? = javaClass.classLoader.getResourceAsStream(filename)
}
