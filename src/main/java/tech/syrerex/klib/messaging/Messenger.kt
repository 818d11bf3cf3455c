package tech.syrerex.klib.messaging

import java.time.Duration
import java.util.concurrent.CompletableFuture

interface Messenger {
    /**
     * Sends a request via JSON and expects a response as the defined type
     *
     * @param channel The channel to message the request on
     * @param request The request object to send
     * @param responseClass The class of the expected response object
     * @return A future which will contain the response or a timeout exception
     */
    fun <T> request(channel: String, request: Any, responseClass: Class<T>): CompletableFuture<T> {
        // Requests without an explicit timeout wait ten seconds before failing.
        return request(channel, request, responseClass, Duration.ofSeconds(10))
    }

    /**
     * Sends a request via JSON and expects a response as the defined type
     *
     * @param channel The channel to message the request on
     * @param request The request object to send
     * @param responseClass The class of the expected response object
     * @param timeout How long we should wait before assuming failure
     *
     * @return A future which will contain the response or a timeout exception
     */
    fun <T> request(channel: String, request: Any, responseClass: Class<T>, timeout: Duration): CompletableFuture<T> {
        // Implementations must override this overload, because each default overload only calls
        // the other.
        return request(channel, request, responseClass)
    }

    /**
     * Each incoming message is decoded as requestClass and passed to handler; the returned
     * Subscription stops further delivery on channel.
     */
    fun <Request, Response> subscribeRequestHandler(channel: String,
                                                    requestClass: Class<Request>,
                                                    handler: JsonRequestHandler<Request, Response>): Subscription

    fun close()

    interface JsonRequestHandler<Request, Response> {
        // The returned future supplies the reply body when it completes.
        fun onMessage(message: Request): CompletableFuture<Response>
    }

    interface Subscription {
        val channel: String
        fun unsubscribe()
    }
}
