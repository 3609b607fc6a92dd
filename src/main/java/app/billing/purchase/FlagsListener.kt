/*
 * Callback that receives the premium and pending flags in one call.
 */
package app.billing.purchase

interface FlagsListener {
    fun onFlagsChanged(premium: Boolean, pending: Boolean)
}
