/*
 * Declares a callback taking any nullable value, either directly or by suspending.
 */
package app.callback

interface ResultCallback {
    fun accept(data: Any?)
    suspend fun process(data: Any?)
}
