// Stand-in for the Paper server API, which no registry here serves: only the members klib calls.
// On a real server the server provides this API; these files are compiled with klib but left out of its jar.
package org.bukkit

import io.papermc.paper.threadedregions.scheduler.GlobalRegionScheduler
import java.util.concurrent.Executors
import org.bukkit.scheduler.BukkitScheduler

object Bukkit {
    private lateinit var server: Server

    /** The host installs its server here before any plugin runs. */
    fun setServer(server: Server) {
        this.server = server
    }

    fun getServer(): Server = server
    fun getWorld(name: String): World? = server.getWorld(name)
    fun getScheduler(): BukkitScheduler = server.scheduler
    fun getGlobalRegionScheduler(): GlobalRegionScheduler = server.globalRegionScheduler
}

/** The stand-in server: one main thread runs scheduled tasks in order; its worlds are looked up by name. */
class Server(vararg worlds: World) {
    private val worlds = worlds.associateBy { it.name }
    @Volatile private var primaryThread: Thread? = null
    private val mainThread = Executors.newSingleThreadExecutor { task ->
        Thread(task, "Server thread").apply { isDaemon = true }.also { primaryThread = it }
    }

    val isPrimaryThread: Boolean get() = Thread.currentThread() === primaryThread
    val scheduler = BukkitScheduler(mainThread)
    val globalRegionScheduler = GlobalRegionScheduler(mainThread)

    fun getWorld(name: String): World? = worlds[name]
}

class World(val name: String)

class Location(val world: World, val x: Double, val y: Double, val z: Double, val yaw: Float, val pitch: Float)

data class NamespacedKey(val namespace: String, val key: String)
