package tech.syrerex.klib.util.extension

import java.util.UUID

fun UUID.toPrdxId(): Long {
    // Keeps only the low 64 bits, so only UUIDs from toUUID round-trip.
    return this.leastSignificantBits
}

// The most significant bits are the bitwise complement of the id.
fun Long.toUUID(): UUID {
    // For example, 5L becomes UUID(-6, 5).
    return UUID(this.inv(), this)
}
