/*
 * Checks that a typed config loads from a folder's config.toml over the values in the bundled
 * resource of the same name. A missing file keeps every bundled value and gets written out byte
 * for byte. A file that sets only some keys overrides just those keys. An absent resource path
 * makes the load throw, and PaperConfig reaches the same result through a plugin's resource and
 * data folder. Each test gets its own empty temporary folder.
 */
package tech.syrerex.klib

import java.io.File
import org.bukkit.plugin.java.JavaPlugin
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir
import tech.syrerex.klib.config.FileConfig
import tech.syrerex.klib.config.PaperConfig

class ConfigTest {
    @TempDir lateinit var folder: File

    /**
     * Read from the test class path and compared byte for byte below, so the written file must be
     * an exact copy of the resource.
     */
    private val bundled = javaClass.classLoader.getResource("config.toml")!!.readBytes()

    @Test
    fun `a missing file leaves the bundled values and is written out`() {
        assertEquals(ServerConfig("lobby", 20), FileConfig.load<ServerConfig>(folder))
        assertArrayEquals(bundled, folder.resolve("config.toml").readBytes())
    }

    @Test
    fun `a file's values override the bundled ones`() {
        // Only name is set, so the expected maxPlayers of 20 can only come from the bundled
        // resource.
        folder.resolve("config.toml").writeText("name = \"survival\"\n")
        assertEquals(ServerConfig("survival", 20), FileConfig.load<ServerConfig>(folder))
    }

    @Test
    fun `a missing bundled resource throws`() {
        assertThrows<Exception> { FileConfig.load<ServerConfig>(folder, resourcePath = "missing.toml") }
    }

    @Test
    fun `PaperConfig reads the plugin's resource`() {
        assertEquals(ServerConfig("lobby", 20), PaperConfig.load<ServerConfig>(JavaPlugin(folder)))
    }
}
