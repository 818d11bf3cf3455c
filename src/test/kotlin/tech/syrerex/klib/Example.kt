/*
 * Walks through the library as a plugin would use it. It installs a server, then loads the config,
 * then registers translations and renders one greeting for two locales. Last, it answers and sends
 * a request over NATS. The server must be set first, because plugin code reaches the server
 * through Bukkit.
 */
package tech.syrerex.klib

import io.nats.client.Nats
import io.nats.client.Options
import java.nio.file.Files
import java.util.Locale
import java.util.concurrent.CompletableFuture
import net.kyori.adventure.key.Key
import net.kyori.adventure.text.Component
import net.kyori.adventure.text.minimessage.MiniMessage
import net.kyori.adventure.translation.GlobalTranslator
import org.bukkit.Bukkit
import org.bukkit.Server
import org.bukkit.World
import org.bukkit.plugin.java.JavaPlugin
import tech.syrerex.klib.config.PaperConfig
import tech.syrerex.klib.locale.MapTranslator
import tech.syrerex.klib.messaging.Messenger
import tech.syrerex.klib.messaging.NatsMessenger
import tech.syrerex.klib.resource.PaperResourceLoader

/**
 * These classes serve as the config shape and as request and reply payloads in the other tests of
 * this package.
 */
data class ServerConfig(val name: String, val maxPlayers: Int)
data class Ping(val player: String)
data class Pong(val greeting: String)

/** The NATS server that tests and the example use: NATS_URL, else the client's default on this machine. */
val natsUrl: String = System.getenv("NATS_URL") ?: Options.DEFAULT_URL

/** Plays a plugin's part on the stand-in server. */
fun main() {
    // Bukkit keeps the server in a lateinit field, so any Bukkit call made before this line would
    // throw.
    Bukkit.setServer(Server(World("world")))
    val plugin = JavaPlugin(Files.createTempDirectory("example-plugin").toFile())

    val config = PaperConfig.load<ServerConfig>(plugin)
    println("config: name=${config.name} maxPlayers=${config.maxPlayers}")

    val languages = plugin.dataFolder.resolve("languages").apply { mkdirs() }
    // Written before loadTranslations so that the German file is there when the folder is read;
    // only German is written here, so Locale.US renders from the en_us file that the loader
    // supplies.
    languages.resolve("de_de.properties").writeText("greeting=<green>Hallo, <arg:0>!</green>\n")
    GlobalTranslator.translator().addSource(
        MapTranslator.loadTranslations(Key.key("example", "messages"), "en_us", languages, PaperResourceLoader(plugin))
    )
    // The text component "Steve" is argument 0, so it fills the `<arg:0>` tag in the German
    // format.
    val greeting = Component.translatable("greeting", Component.text("Steve"))
    for (locale in listOf(Locale.US, Locale.GERMANY)) {
        println("$locale: ${MiniMessage.miniMessage().serialize(GlobalTranslator.render(greeting, locale))}")
    }

    // Needs a NATS server listening at natsUrl, or the connect call fails.
    val messenger: Messenger = NatsMessenger(Nats.connect(natsUrl))
    messenger.subscribeRequestHandler("example.ping", Ping::class.java, object : Messenger.JsonRequestHandler<Ping, Pong> {
        override fun onMessage(message: Ping) = CompletableFuture.completedFuture(Pong("Welcome to ${config.name}, ${message.player}"))
    })
    // get() has no timeout, so main waits until the handler's Pong arrives; its greeting uses the
    // name loaded from the config.
    println("reply: ${messenger.request("example.ping", Ping("Steve"), Pong::class.java).get().greeting}")
    messenger.close()
}
