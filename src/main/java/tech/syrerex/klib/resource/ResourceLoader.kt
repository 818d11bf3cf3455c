/*
 * Common contract for the classpath and plugin-jar loaders, where a null stream means no resource.
 */
package tech.syrerex.klib.resource

import java.io.InputStream

interface ResourceLoader {
    fun getResourceAsStream(path: String): InputStream?
}
