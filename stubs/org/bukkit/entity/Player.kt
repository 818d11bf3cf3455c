// Stand-in for the Paper server API, which no registry here serves: only the members klib calls.
// On a real server the server provides this API; these files are compiled with klib but left out of its jar.
package org.bukkit.entity

import org.bukkit.plugin.Plugin

class Player {
    /** The plugin messages sent, as the proxy receives them: channel and payload. */
    val pluginMessages = mutableListOf<Pair<String, ByteArray>>()

    fun sendPluginMessage(source: Plugin, channel: String, message: ByteArray) {
        pluginMessages += channel to message
    }
}
