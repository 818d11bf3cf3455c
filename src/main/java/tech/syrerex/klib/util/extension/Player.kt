/*
 * Sends a BungeeCord Connect plugin message so the proxy moves the player to the named server.
 */
package tech.syrerex.klib.util.extension

import com.google.common.io.ByteStreams

import org.bukkit.entity.Player
import org.bukkit.plugin.Plugin

fun Player.connectToServer(plugin: Plugin, server: String) {
    val out = ByteStreams.newDataOutput()
    out.writeUTF("Connect")
    out.writeUTF(server)

    this.sendPluginMessage(plugin, "BungeeCord", out.toByteArray())
}
