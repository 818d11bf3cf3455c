/*
 * Reads resources packaged in the given plugin's jar, yielding null when getResource finds
 * nothing.
 */
package tech.syrerex.klib.resource

import java.io.InputStream

import org.bukkit.plugin.java.JavaPlugin

class PaperResourceLoader(private val plugin: JavaPlugin) : ResourceLoader {
    override fun getResourceAsStream(path: String): InputStream? {
        return plugin.getResource(path)
    }
}
