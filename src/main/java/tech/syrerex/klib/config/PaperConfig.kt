/*
 * Adapts the generic file loader to a Paper plugin. The config file lives in the plugin's data
 * folder, defaults come from the plugin's own resources, and the plugin's class loader is handed
 * to Hoplite. The other options pass through unchanged.
 */
package tech.syrerex.klib.config

import com.sksamuel.hoplite.ConfigLoaderBuilder
import org.bukkit.plugin.java.JavaPlugin
import tech.syrerex.klib.resource.PaperResourceLoader

object PaperConfig {
    inline fun <reified T : Any> load(
        plugin: JavaPlugin,
        resourcePath: String = "config.toml",
        configName: String = "config.toml",
        saveDefault: Boolean = true,
        builder: ConfigLoaderBuilder.() -> Unit = {}
    ): T {
        return FileConfig.load(
            configFolder = plugin.dataFolder,
            resourceLoader = PaperResourceLoader(plugin),
            classLoader = plugin::class.java.classLoader,
            resourcePath = resourcePath,
            configName = configName,
            saveDefault = saveDefault,
            builder = builder
        )
    }
}
