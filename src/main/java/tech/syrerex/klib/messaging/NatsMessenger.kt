/*
 * Carries Messenger requests and handlers over a NATS connection, with each request and response
 * sent as JSON text via Gson. A request is encoded, sent with a timeout, and the reply bytes are
 * decoded into the response class. A handler is bound through its own dispatcher, and its reply
 * goes to the incoming message's reply subject. Closing the messenger closes the connection that
 * all subscriptions share.
 */
package tech.syrerex.klib.messaging

import com.google.gson.Gson
import io.nats.client.Connection
import io.nats.client.Dispatcher
import java.time.Duration
import java.util.concurrent.CompletableFuture

class NatsMessenger(val nats: Connection) : Messenger {
    private val gson = Gson()

    override fun <T> request(channel: String, request: Any, responseClass: Class<T>, timeout: Duration): CompletableFuture<T> {
        // The interface's three-argument request reaches this override with a ten-second timeout.
        return nats.requestWithTimeout(channel, gson.toJson(request).encodeToByteArray(), timeout)
            .thenApply { message -> gson.fromJson(message.data.decodeToString(), responseClass) }
    }

    override fun <Request, Response> subscribeRequestHandler(channel: String, requestClass: Class<Request>, handler: Messenger.JsonRequestHandler<Request, Response>): Messenger.Subscription {
        // Each subscription gets its own dispatcher, closed when it unsubscribes. The reply is
        // published asynchronously once the handler's future completes.
        val dispatcher = nats.createDispatcher { message ->
            handler.onMessage(gson.fromJson(message.data.decodeToString(), requestClass))
                .thenAcceptAsync { response ->
                    if (response != null) {
                        // A null response publishes nothing, so the requester waits until its own
                        // timeout.
                        nats.publish(message.replyTo, gson.toJson(response).encodeToByteArray())
                    }
                }
        }
        dispatcher.subscribe(channel)

        return NatsSubscription(channel, dispatcher)
    }

    override fun close() {
        nats.close()
    }

    inner class NatsSubscription(override val channel: String, private val dispatcher: Dispatcher) : Messenger.Subscription {
        override fun unsubscribe() {
            dispatcher.unsubscribe(channel)
            // The dispatcher is closed only after its subscription to the channel is removed.
            nats.closeDispatcher(dispatcher)
        }
    }
}
