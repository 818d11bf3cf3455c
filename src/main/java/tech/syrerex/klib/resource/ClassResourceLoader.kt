/*
 * Resolves resource paths against the class loader that loaded this class.
 */
package tech.syrerex.klib.resource

import java.io.InputStream

class ClassResourceLoader : ResourceLoader {
    override fun getResourceAsStream(path: String): InputStream? {
        return javaClass.classLoader.getResourceAsStream(path)
    }
}
