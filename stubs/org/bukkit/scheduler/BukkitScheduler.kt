// Stand-in for the Paper server API, which no registry here serves: only the members klib calls.
// On a real server the server provides this API; these files are compiled with klib but left out of its jar.
package org.bukkit.scheduler

import java.util.concurrent.Executor
import java.util.function.Consumer
import org.bukkit.plugin.Plugin

/** Runs tasks on the server's main thread. */
class BukkitScheduler(private val mainThread: Executor) {
    fun runTask(plugin: Plugin, task: Consumer<BukkitTask>) {
        val scheduled = object : BukkitTask {}
        mainThread.execute { task.accept(scheduled) }
    }
}

interface BukkitTask
