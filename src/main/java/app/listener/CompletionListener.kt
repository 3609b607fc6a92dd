/*
 * Callback with one no-argument method, invoked when some operation finishes.
 */
package app.listener

interface CompletionListener {
    fun onComplete()
}
