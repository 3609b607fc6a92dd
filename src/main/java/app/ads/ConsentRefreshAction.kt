package app.ads

/**
 * Callback that shows the owner's interstitial.
 */
class ConsentRefreshAction(val owner: ConsentFlowOwner) : () -> Unit {
    /**
     * Lets the owner's interstitial be passed wherever a () -> Unit callback is expected.
     */
    override fun invoke() {
        owner.interstitial.show()
    }
}
