/*
 * Suspending callback that receives each decoded protobuf message alongside its raw NATS message.
 */
package tech.syrerex.klib.util.extension

import com.google.protobuf.Message

fun interface ProtobufDispatcher<T: Message> {
    suspend fun onMessage(message: T, natsMessage: io.nats.client.Message)
}
