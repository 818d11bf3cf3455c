package tech.syrerex.klib.locale

import java.util.Locale

import net.kyori.adventure.text.Component
import net.kyori.adventure.text.TranslatableComponent
import net.kyori.adventure.text.minimessage.MiniMessage
import net.kyori.adventure.text.minimessage.tag.Tag
import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver
import net.kyori.adventure.translation.GlobalTranslator

object MiniMessageComponentRenderer {
    /**
     * Renders format with MiniMessage. The component's arguments fill `<arg:0>`, `<arg:1>` and so on,
     * each rendered for locale; the result keeps the component's style and children.
     */
    fun renderTranslatable(
        component: TranslatableComponent,
        format: String,
        locale: Locale,
        vararg tagResolvers: TagResolver
    ): Component {
        val arguments = TagResolver.resolver("arg") { queue, _ ->
            val index = queue.popOr("<arg> needs an argument index").asInt().orElseThrow()
            Tag.selfClosingInserting(GlobalTranslator.render(component.arguments()[index].asComponent(), locale))
        }
        val rendered = MiniMessage.miniMessage().deserialize(format, arguments, *tagResolvers)
            .applyFallbackStyle(component.style())
        return rendered.children(rendered.children() + component.children())
    }
}
