/*
 * Tests the Paper helpers against a server with one world, named "world". The helpers covered are
 * location to JSON and back, JSON values in a persistent data container, the BungeeCord Connect
 * message, and running work on the main thread. The suspendSync and completeSync tests rely on the
 * server's single main thread, which is the only thread where isPrimaryThread is true. A last test
 * round-trips ids through UUIDs.
 */
package tech.syrerex.klib

import com.google.common.io.ByteStreams
import java.io.File
import java.util.UUID
import java.util.concurrent.ExecutionException
import kotlinx.coroutines.runBlocking
import org.bukkit.Bukkit
import org.bukkit.Location
import org.bukkit.NamespacedKey
import org.bukkit.Server
import org.bukkit.World
import org.bukkit.entity.Player
import org.bukkit.persistence.PersistentDataContainer
import org.bukkit.plugin.java.JavaPlugin
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import tech.syrerex.klib.data.location.SerializableLocation
import tech.syrerex.klib.data.location.SerializableLocation.Companion.toSerializable
import tech.syrerex.klib.util.extension.completeSync
import tech.syrerex.klib.util.extension.connectToServer
import tech.syrerex.klib.util.extension.getJson
import tech.syrerex.klib.util.extension.setJson
import tech.syrerex.klib.util.extension.suspendSync
import tech.syrerex.klib.util.extension.toPrdxId
import tech.syrerex.klib.util.extension.toUUID

class PaperTest {
    private val world = World("world")
    /**
     * The data folder is the relative path "target", which these tests never write to.
     */
    private val plugin = JavaPlugin(File("target"))

    /**
     * JUnit makes a new instance for each test by default, so every test installs a new server
     * that holds this instance's world.
     */
    init {
        Bukkit.setServer(Server(world))
    }

    @Test
    fun `a location goes to JSON and back to the loaded world`() {
        val location = Location(world, 1.5, 64.0, -3.0, 90f, 45f)
        val serializable = location.toSerializable()
        assertEquals(SerializableLocation.fromLocation(location), serializable)
        // The world is looked up by name when the location is restored, so the same World object
        // comes back.
        val restored = SerializableLocation.fromJson(KLib.GSON.toJson(serializable)).toBukkitLocation()
        assertSame(world, restored.world)
        assertEquals(listOf(1.5, 64.0, -3.0), listOf(restored.x, restored.y, restored.z))
        assertEquals(90f to 45f, restored.yaw to restored.pitch)
        // "nether" is not a world on the server, so restoring the location is expected to fail.
        assertThrows<IllegalArgumentException> { serializable.copy(worldName = "nether").toBukkitLocation() }
    }

    @Test
    fun `JSON in a persistent data container`() {
        val container = PersistentDataContainer()
        container.setJson(NamespacedKey("klib", "config"), ServerConfig("lobby", 20))
        assertEquals(ServerConfig("lobby", 20), container.getJson<ServerConfig>(NamespacedKey("klib", "config")))
        // A key that was never set reads as null rather than throwing.
        assertNull(container.getJson<ServerConfig>(NamespacedKey("klib", "missing")))
    }

    @Test
    fun `connectToServer sends the BungeeCord Connect message`() {
        val player = Player()
        player.connectToServer(plugin, "survival")
        // single() also asserts that exactly one plugin message was sent.
        val (channel, message) = player.pluginMessages.single()
        assertEquals("BungeeCord", channel)
        val input = ByteStreams.newDataInput(message)
        // The payload is two UTF strings in order: the subchannel "Connect" and then the target
        // server's name.
        assertEquals("Connect" to "survival", input.readUTF() to input.readUTF())
    }

    @Test
    fun `suspendSync resumes with the task's result or its exception`() = runBlocking {
        // The block runs on the main thread, and its result comes back to the coroutine.
        assertTrue(plugin.suspendSync { Bukkit.getServer().isPrimaryThread })
        // The inner runBlocking is needed because assertThrows takes a plain lambda; the block's
        // exception is thrown again to the caller.
        assertThrows<IllegalStateException> { runBlocking { plugin.suspendSync { error("failed") } } }
        // Called from the main thread, completeSync is expected to return a future that is already
        // done.
        assertTrue(plugin.suspendSync { plugin.completeSync { 1 }.isDone })
    }

    @Test
    fun `completeSync off the main thread completes on it`() {
        // From the test thread, get() waits until the main thread has run the block.
        assertTrue(plugin.completeSync { Bukkit.getServer().isPrimaryThread }.get()!!)
        // The block's exception reaches the caller wrapped in an ExecutionException by the
        // future's get().
        assertThrows<ExecutionException> { plugin.completeSync<Int> { error("failed") }.get() }
    }

    @Test
    fun `ids and UUIDs round trip`() {
        // For id 5 the expected UUID has most significant bits -6 and least significant bits 5,
        // and toPrdxId turns it back into 5.
        assertEquals(UUID(-6, 5), 5L.toUUID())
        assertEquals(5L, 5L.toUUID().toPrdxId())
    }
}
