/*
 * Loads a typed config with Hoplite by layering an on-disk TOML file over default bytes bundled as
 * a resource. Those bytes are read once and serve both as the lower-priority source and as the
 * file written when none exists. Loading runs before that write, so a first run reads only the
 * bundled defaults.
 */
package tech.syrerex.klib.config

import com.sksamuel.hoplite.ConfigLoaderBuilder
import com.sksamuel.hoplite.addFileSource
import com.sksamuel.hoplite.addStreamSource
import java.io.ByteArrayInputStream
import java.io.File
import tech.syrerex.klib.resource.ClassResourceLoader
import tech.syrerex.klib.resource.ResourceLoader

object FileConfig {

    inline fun <reified T : Any> load(
        configFolder: File,
        resourceLoader: ResourceLoader = ClassResourceLoader(),
        classLoader: ClassLoader = Thread.currentThread().contextClassLoader,
        resourcePath: String = "config.toml",
        configName: String = "config.toml",
        saveDefault: Boolean = true,
        builder: ConfigLoaderBuilder.() -> Unit = {}
    ): T {
        // A missing resource throws before any file is read or written.
        val defaultConfigBytes = resourceLoader.getResourceAsStream(resourcePath)?.use { it.readAllBytes() } ?: throw Exception("Failed to load resource: $resourcePath")

        val configFile = configFolder.resolve(configName)

        // The file source is optional, so an absent file is no error; added first, its values win
        // over the bundled stream.
        val config = ConfigLoaderBuilder.empty().withClassLoader(classLoader).addDefaults().addFileSource(configFile, true)
            .addStreamSource(ByteArrayInputStream(defaultConfigBytes), "toml")
            .apply(builder)
            .build()
            .loadConfigOrThrow<T>()

        // Write the bundled resource out as the config file when none exists yet
        if (!configFile.exists() && saveDefault) {
            configFile.parentFile.mkdirs()
            configFile.writeBytes(defaultConfigBytes)
        }

        return config
    }
}
