/*
 * Turns NATS message payloads into protobuf objects and subscribes a dispatcher that hands each
 * decoded message to a suspending handler. Decoding looks up the generated class's static
 * parseFrom(byte[]) by reflection, so a type without it fails only at runtime. Each incoming
 * message gets its own coroutine in the given scope.
 */
package tech.syrerex.klib.util.extension

import com.google.protobuf.GeneratedMessage

import io.nats.client.Connection
import io.nats.client.Dispatcher
import io.nats.client.Message

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Parses the payload through the message class's static parseFrom(byte[]).
fun <T: GeneratedMessage> Message.decodeProtobuf(messageClass: Class<T>): T {
    return messageClass.getMethod("parseFrom", ByteArray::class.java).invoke(null, data) as T
}

inline fun <reified T: com.google.protobuf.Message> Message.decodeProtobuf(): T {
    return T::class.java.getMethod("parseFrom", ByteArray::class.java).invoke(null, data) as T
}

inline fun <reified T: com.google.protobuf.Message> Connection.subscribeDispatcher(
    subject: String,
    scope: CoroutineScope,
    handler: ProtobufDispatcher<T>
): Dispatcher {
    return createDispatcher { incoming ->
        scope.launch {
            // Decoding runs inside the launched coroutine, so a parse failure surfaces through the
            // scope rather than on the NATS dispatcher thread.
            handler.onMessage(incoming.decodeProtobuf<T>(), incoming)
        }
    }.apply {
        subscribe(subject)
    }
}
