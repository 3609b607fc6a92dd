/*
 * Holds game options as an immutable value with defaults (scoring system 0, one drawn card, passes
 * -1), and offers predicates that compare these fields against fixed values.
 */
package app.calvenex

data class CalvenexRules(

    val scoringSystem: Int = 0,

    val cumulative: Boolean = false,

    val drawCards: Int = 1,

    val allowedPasses: Int = -1,

    ) {

    fun drawsThree(): Boolean { return drawCards == 3 }

    fun allowsOnePass(): Boolean { return allowedPasses == 1 }

    fun allowsThreePasses(): Boolean { return allowedPasses == 3 }

    fun isVegasScoring(): Boolean{ return scoringSystem == 1 }

    fun isVegasCumulative(): Boolean{ return scoringSystem == 1 && cumulative }

    /**
     * Compares only scoring system, draw count and passes, so two rule sets that differ only in
     * cumulative count as the same.
     */
    fun sameRulesAs(rules: CalvenexRules): Boolean {
        return this.scoringSystem == rules.scoringSystem &&
                this.drawCards == rules.drawCards &&
                this.allowedPasses == rules.allowedPasses
    }

}
