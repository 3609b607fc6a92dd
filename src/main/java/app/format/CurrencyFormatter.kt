package app.format

import java.text.NumberFormat
import java.util.Currency

/**
 * Holds a USD currency formatter without decimals.
 */
class CurrencyFormatter {
	/**
	 * Symbol placement and grouping follow the default locale. Only the currency is fixed to USD,
	 * with no fraction digits.
	 */
	val formatter: NumberFormat = NumberFormat.getCurrencyInstance()

	init {
		formatter.currency = Currency.getInstance("USD")
		formatter.maximumFractionDigits = 0
	}
}
