/*
 * Holds a world name plus position and rotation as plain values, so a location can be stored, or
 * parsed from JSON with KLib.GSON, and later rebuilt. Two factories build it from a Bukkit
 * Location. toBukkitLocation looks up the world by name only when it is called.
 */
package tech.syrerex.klib.data.location

import org.bukkit.Bukkit
import org.bukkit.Location
import tech.syrerex.klib.KLib

data class SerializableLocation(
    val worldName: String,
    val x: Double,
    val y: Double,
    val z: Double,
    val yaw: Float,
    val pitch: Float
){
    companion object {
        /**
         * This extension gives the same result as fromLocation. It is written as
         * location.toSerializable() where the companion's members are in scope.
         */
        fun Location.toSerializable(): SerializableLocation {
            return SerializableLocation(
                this.world.name,
                this.x,
                this.y,
                this.z,
                this.yaw,
                this.pitch
            )
        }


        fun fromLocation(location: Location): SerializableLocation {
            return SerializableLocation(
                location.world.name,
                location.x,
                location.y,
                location.z,
                location.yaw,
                location.pitch
            )
        }

        fun fromJson(json: String): SerializableLocation{
            return KLib.GSON.fromJson(json, SerializableLocation::class.java)
        }
    }
    fun toBukkitLocation(): Location {
        val world = Bukkit.getWorld(worldName)
        // Throws IllegalArgumentException when no world with the stored name is loaded at call
        // time.
        require(world != null) { "world $worldName not found" }
        return Location(world, x, y, z, yaw, pitch)
    }
}
