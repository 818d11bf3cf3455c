/*
 * Tests a MapTranslator that loads language files from a temporary languages folder, with de_de as
 * the default language and a bundled en_us read through the class loader. Rendering always asks
 * for Locale.FRANCE through GlobalTranslator. The translator is registered only for the duration
 * of a test, so renders in other tests do not see it.
 */
package tech.syrerex.klib

import java.io.File
import java.util.Locale
import net.kyori.adventure.key.Key
import net.kyori.adventure.text.Component
import net.kyori.adventure.text.TranslatableComponent
import net.kyori.adventure.text.format.NamedTextColor
import net.kyori.adventure.text.minimessage.MiniMessage
import net.kyori.adventure.translation.GlobalTranslator
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import tech.syrerex.klib.locale.MapTranslator
import tech.syrerex.klib.resource.ClassResourceLoader

class TranslatorTest {
    @TempDir lateinit var folder: File

    /**
     * Each test passes its own key name, so translators from different tests stay apart.
     */
    private fun load(name: String) =
        MapTranslator.loadTranslations(Key.key("klib", name), "de_de", folder.resolve("languages"), ClassResourceLoader())

    private fun render(component: Component) =
        MiniMessage.miniMessage().serialize(GlobalTranslator.render(component, Locale.FRANCE))

    @Test
    fun `a new folder gets the bundled en_us`() {
        load("new")
        assertTrue(folder.resolve("languages/en_us.properties").isFile)
    }

    @Test
    fun `rendering falls back from the requested language to the default one to en_us`() {
        folder.resolve("languages").mkdirs()
        // fr_fr has no "shared" and de_de has no "farewell", which forces each fallback step
        // below.
        folder.resolve("languages/de_de.properties").writeText("greeting=Hallo <arg:0>\nshared=Deutsch\n")
        folder.resolve("languages/fr_fr.properties").writeText("greeting=Bonjour <arg:0> et <arg:1>\n")
        val translator = load("fallback")
        GlobalTranslator.translator().addSource(translator)
        try {
            val greeting = Component.translatable("greeting", Component.text("Steve"), Component.translatable("shared"))
            // "greeting" comes from fr_fr; its second argument, "shared", is missing from fr_fr
            // and is taken from the default de_de.
            assertEquals("Bonjour Steve et Deutsch", render(greeting))
            // "farewell" is in neither file, so it comes from the bundled en_us; the red style and
            // the appended "!" child both survive rendering.
            assertEquals("<red>Goodbye!", render(Component.translatable("farewell", NamedTextColor.RED).append(Component.text("!"))))
            // A key that no file holds comes back as the same untranslated component, not as text.
            val untranslated = GlobalTranslator.render(Component.translatable("nobody"), Locale.FRANCE)
            assertEquals("nobody", (untranslated as TranslatableComponent).key())
        } finally {
            // Removed in finally, so a failed assertion does not leave this source on the global
            // translator.
            GlobalTranslator.translator().removeSource(translator)
        }
    }
}
