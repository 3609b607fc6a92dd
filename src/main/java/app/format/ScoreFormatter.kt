package app.format

/**
 * Formats integer scores into a consistent USD currency string.
 */
object ScoreFormatter {
	private val currencyFormatter = CurrencyFormatter()

	/**
	 * Formats the given score (as an integer value) to a currency string.
	 *
	 * @param score The score to be formatted.
	 * @return The formatted currency string.
	 */
	fun formatScore(score: Int): String {
		val formattedScore: String = currencyFormatter.formatter.format(score)
		// Some locales render USD as "US$" or "$US". Both become a bare "$" so scores look alike
		// everywhere.
		return when {
			formattedScore.contains("US$") -> formattedScore.replace("US$", "\$")
			formattedScore.contains("\$US") -> formattedScore.replace("\$US", "\$")
			else -> formattedScore
		}
	}
}
