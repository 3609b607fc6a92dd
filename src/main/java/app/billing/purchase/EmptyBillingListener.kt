package app.billing.purchase

import b.b.a.a.b_2
import b.b.a.a.g_2

/**
 * Implements b_2 with a callback that ignores every result it receives.
 */
object EmptyBillingListener : b_2 {
    override fun a(result: g_2) {}
}
