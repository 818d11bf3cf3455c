/*
 * Moves work onto the server's main thread from coroutines or other threads. suspendSync suspends
 * until the Bukkit scheduler runs the task, then resumes with its result or exception.
 * completeSync completes its future at once when already on the primary thread, and otherwise goes
 * through runSync, which uses the global region scheduler.
 */
package tech.syrerex.klib.util.extension

import io.papermc.paper.threadedregions.scheduler.ScheduledTask

import java.util.concurrent.CompletableFuture
import java.util.function.Supplier

import kotlinx.coroutines.suspendCancellableCoroutine

import org.bukkit.Bukkit
import org.bukkit.plugin.Plugin

suspend fun <T> Plugin.suspendSync(task: () -> T): T = suspendCancellableCoroutine { continuation ->
    Bukkit.getScheduler().runTask(this) { _ ->
        continuation.resumeWith(runCatching { task.invoke() })
    }
}

fun <T> Plugin.completeSync(runnable: Supplier<T>): CompletableFuture<T?> {
    val future = CompletableFuture<T?>()
    if (Bukkit.getServer().isPrimaryThread) {
        // On this path an exception from the supplier propagates to the caller instead of
        // completing the future.
        future.complete(runnable.get())
    } else {
        runSync {
            try {
                future.complete(runnable.get())
            } catch (e: Exception) {
                future.completeExceptionally(e)
            }
        }
    }
    return future
}

fun Plugin.runSync(runnable: Runnable): ScheduledTask {
    return Bukkit.getGlobalRegionScheduler().run(this) {
        runnable.run()
    }
}
