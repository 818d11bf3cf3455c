/*
 * Translates Adventure translatable components using in-memory maps from language code to
 * key-to-format strings. loadTranslations reads every file in a folder as properties and writes
 * the bundled en_us file there when the folder cannot be listed. It also merges bundled en_us keys
 * missing from the en_us map, then builds the translator. At render time, the component overload
 * looks a key up by requested locale, then default language, then fallback language, and renders
 * the format with MiniMessageComponentRenderer.
 */
package tech.syrerex.klib.locale

import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.text.MessageFormat
import java.util.Locale
import java.util.Properties

import net.kyori.adventure.key.Key
import net.kyori.adventure.text.Component
import net.kyori.adventure.text.TranslatableComponent
import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver
import net.kyori.adventure.translation.Translator

import org.slf4j.LoggerFactory

import tech.syrerex.klib.resource.ResourceLoader

class MapTranslator private constructor(
    private val key: Key,
    private val defaultLanguage: String,
    private val languages: Map<String, Map<String, String>> = HashMap(),
    private val tagResolvers: Array<out TagResolver>,
    private val fallbackLanguage: String = "en_us"
) : Translator {

    override fun name(): Key = key

    /**
     * Returns null for every key, so only the component overload below produces translations.
     */
    override fun translate(
        key: String,
        locale: Locale
    ): MessageFormat? = null

    override fun translate(
        component: TranslatableComponent,
        locale: Locale,
    ): Component? {
        // Requested locale first, then the default language, then the fallback language
        val targetLanguage = locale.toString().lowercase()
        // For example, Locale.US becomes "en_us". If no map has the key, the result is null.
        // Because loadTranslations merges bundled keys into en_us and leaves the fallback as
        // "en_us", every key in the bundled file resolves.
        val format = languages[targetLanguage]?.get(component.key())
            ?: languages[defaultLanguage]?.get(component.key())
            ?: languages[fallbackLanguage]?.get(component.key())
            ?: return null


        return MiniMessageComponentRenderer.renderTranslatable(
            component,
            format,
            locale,
            tagResolvers = *tagResolvers,
        )
    }

    companion object {
        fun loadTranslations(
            key: Key,
            defaultLanguageName: String,
            translationsFolder: File,
            resourceLoader: ResourceLoader,
            vararg tagResolvers: TagResolver
        ): MapTranslator {

            val logger = LoggerFactory.getLogger(key.asString())
            // Reads the bundled bytes once, both to seed the folder and to fill in missing keys.
            // Throws IOException if the resource is absent.
            val defaultPropsBytes = resourceLoader.getResourceAsStream("languages/en_us.properties")?.readBytes() ?: throw IOException("Could not load default language from resources")

            // listFiles returns null when the folder does not exist or is not a directory. Each
            // listed file is keyed by its name without extension, so de_de.properties becomes
            // "de_de".
            val translations: MutableMap<String, MutableMap<String, String>> =
                translationsFolder.listFiles()?.associate {
                    val props = it.reader().use { stream ->
                        Properties().apply { load(stream) }
                    }
                    it.nameWithoutExtension to props.entries.associate { e -> e.key.toString() to e.value.toString() }.toMutableMap()
                }?.toMutableMap()
                    ?: run {
                        // On this run the map stays empty; en_us is filled in from the bundled
                        // bytes below.
                        translationsFolder.mkdirs()
                        File(translationsFolder, "en_us.properties").writeBytes(defaultPropsBytes)
                        HashMap()
                    }

            val defaultLanguageMap = InputStreamReader(ByteArrayInputStream(defaultPropsBytes)).use { stream ->
                Properties().apply { load(stream) }
            }.entries.associate { e -> e.key.toString() to e.value.toString() }

            // Only absent keys are added, so folder values win. Example: a folder en_us with
            // greeting, and a bundled file with greeting and farewell, gains only farewell.
            translations.computeIfAbsent("en_us") { HashMap() }.run {
                val missingKeys = defaultLanguageMap.filter { !this.containsKey(it.key) }
                this.putAll(missingKeys)
            }

            translations.forEach { (language, strings) ->
                logger.info("Registering language \"${language}\" with \"${strings.size}\" strings")
            }

            return MapTranslator(
                key,
                defaultLanguageName,
                translations,
                tagResolvers,
            )
        }
    }
}
