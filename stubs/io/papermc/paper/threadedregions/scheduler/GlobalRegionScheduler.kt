// Stand-in for the Paper server API, which no registry here serves: only the members klib calls.
// On a real server the server provides this API; these files are compiled with klib but left out of its jar.
package io.papermc.paper.threadedregions.scheduler

import java.util.concurrent.Executor
import java.util.function.Consumer
import org.bukkit.plugin.Plugin

/** Runs tasks on the server's main thread. */
class GlobalRegionScheduler(private val mainThread: Executor) {
    fun run(plugin: Plugin, task: Consumer<ScheduledTask>): ScheduledTask {
        val scheduled = object : ScheduledTask {}
        mainThread.execute { task.accept(scheduled) }
        return scheduled
    }
}

interface ScheduledTask
