/*
 * Tests messaging against a live NATS server through one connection that is shared by the class
 * and closed after all tests. The first test sends a JSON request and reply through NatsMessenger.
 * It then unsubscribes and checks that the request goes unanswered and that one dispatcher thread
 * has stopped. The second test publishes raw protobuf bytes and checks what the
 * subscribeDispatcher callback receives.
 */
package tech.syrerex.klib

import com.google.protobuf.StringValue
import io.nats.client.Nats
import java.time.Duration
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import tech.syrerex.klib.messaging.Messenger
import tech.syrerex.klib.messaging.NatsMessenger
import tech.syrerex.klib.util.extension.decodeProtobuf
import tech.syrerex.klib.util.extension.subscribeDispatcher

class NatsTest {
    companion object {
        /**
         * Opened when the class loads, so every test in the class fails if no server answers at
         * natsUrl.
         */
        private val nats = Nats.connect(natsUrl)

        @JvmStatic @AfterAll
        fun close() = nats.close()
    }

    @Test
    fun `a request gets the handler's reply until it unsubscribes`() {
        val messenger: Messenger = NatsMessenger(nats)
        val subscription = messenger.subscribeRequestHandler("test.ping", Ping::class.java, object : Messenger.JsonRequestHandler<Ping, Pong> {
            override fun onMessage(message: Ping) = CompletableFuture.completedFuture(Pong("Hello, ${message.player}"))
        })
        assertEquals(Pong("Hello, Steve"), messenger.request("test.ping", Ping("Steve"), Pong::class.java).get(5, TimeUnit.SECONDS))

        // Counted before unsubscribing, so the check at the end can require that exactly one
        // dispatcher thread has stopped.
        val dispatchers = runningDispatchers()
        subscription.unsubscribe()
        // The 500 ms request timeout ends the future well before the 5 second get below gives up.
        val unanswered = messenger.request("test.ping", Ping("Alex"), Pong::class.java, Duration.ofMillis(500))
        assertThrows<Exception> { unanswered.get(5, TimeUnit.SECONDS) }
        assertEquals(dispatchers - 1, runningDispatchers(), "the subscription's dispatcher is closed")
    }

    /**
     * Counts live threads whose stack contains a NatsDispatcher.run frame, which is how running
     * dispatchers are seen from outside the client.
     */
    private fun runningDispatchers() = Thread.getAllStackTraces().values.count { stack ->
        stack.any { it.className == "io.nats.client.impl.NatsDispatcher" && it.methodName == "run" }
    }

    @Test
    fun `the dispatcher hands on the decoded protobuf and its NATS message`() {
        val received = CompletableFuture<Pair<StringValue, StringValue>>()
        // The callback gets the decoded message and the raw NATS message; decoding the raw one
        // again shows that both carry the same value.
        nats.subscribeDispatcher<StringValue>("test.proto", CoroutineScope(Dispatchers.Default)) { message, natsMessage ->
            received.complete(message to natsMessage.decodeProtobuf(StringValue::class.java))
        }
        nats.publish("test.proto", StringValue.of("hello").toByteArray())
        assertEquals(StringValue.of("hello") to StringValue.of("hello"), received.get(5, TimeUnit.SECONDS))
    }
}
