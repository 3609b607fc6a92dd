/*
 * Defines the 52 playing cards, each holding a suit from 0 to 3 (spade, heart, diamond, club) and
 * a zero-based rank from 0 (ace) to 12 (king). toString writes a suit symbol followed by a rank
 * letter or number, and parse reads that text back, so the two must change together. iconResource
 * picks the drawable for the suit.
 */
package app.game.card

import com.fennelio.android.solitaire.R

enum class Card(val suit: Int, val rank: Int) {

    SPADE_ACE(0, 0x00),
    SPADE_2(0, 0x01),
    SPADE_3(0, 0x02),
    SPADE_4(0, 0x03),
    SPADE_5(0, 0x04),
    SPADE_6(0, 0x05),
    SPADE_7(0, 0x06),
    SPADE_8(0, 0x07),
    SPADE_9(0, 0x08),
    SPADE_10(0, 0x09),
    SPADE_JACK(0, 0x0A),
    SPADE_QUEEN(0, 0x0B),
    SPADE_KING(0, 0x0C),

    HEART_ACE(1, 0x00),
    HEART_2(1, 0x01),
    HEART_3(1, 0x02),
    HEART_4(1, 0x03),
    HEART_5(1, 0x04),
    HEART_6(1, 0x05),
    HEART_7(1, 0x06),
    HEART_8(1, 0x07),
    HEART_9(1, 0x08),
    HEART_10(1, 0x09),
    HEART_JACK(1, 0x0A),
    HEART_QUEEN(1, 0x0B),
    HEART_KING(1, 0x0C),

    DIAMOND_ACE(2, 0x00),
    DIAMOND_2(2, 0x01),
    DIAMOND_3(2, 0x02),
    DIAMOND_4(2, 0x03),
    DIAMOND_5(2, 0x04),
    DIAMOND_6(2, 0x05),
    DIAMOND_7(2, 0x06),
    DIAMOND_8(2, 0x07),
    DIAMOND_9(2, 0x08),
    DIAMOND_10(2, 0x09),
    DIAMOND_JACK(2, 0x0A),
    DIAMOND_QUEEN(2, 0x0B),
    DIAMOND_KING(2, 0x0C),

    CLUB_ACE(3, 0x00),
    CLUB_2(3, 0x01),
    CLUB_3(3, 0x02),
    CLUB_4(3, 0x03),
    CLUB_5(3, 0x04),
    CLUB_6(3, 0x05),
    CLUB_7(3, 0x06),
    CLUB_8(3, 0x07),
    CLUB_9(3, 0x08),
    CLUB_10(3, 0x09),
    CLUB_JACK(3, 0x0A),
    CLUB_QUEEN(3, 0x0B),
    CLUB_KING(3, 0x0C);

    fun iconResource(): Int {
        return when (suit) {
            0 -> R.drawable.card_spade_ic
            1 -> R.drawable.card_heart_ic
            2 -> R.drawable.card_diamond_ic
            3 -> R.drawable.card_club_ic
            else -> throw IllegalArgumentException("Unknown card color: $suit")
        }
    }

    override fun toString(): String {
        val strSuit = when(suit) {
            0 -> "♠"
            1 -> "♥"
            2 -> "♦"
            3 -> "♣"
            else -> throw IllegalStateException("Unknown color: $suit")
        }

        // Rank is zero-based, so numbered cards print rank + 1: SPADE_10 has rank 9 and prints
        // "♠10", while ranks 0, 10, 11 and 12 print A, J, Q and K.
        val strRank = when(rank) {
            10 -> "J"
            11 -> "Q"
            12 -> "K"
            0 -> "A"
            else -> (rank + 1).toString()
        }

        return "$strSuit" + "$strRank"
    }

    companion object {

        fun parse(string: String): Card {

            // Each suit symbol is a single UTF-16 char, so the first char is the suit and the rest
            // of the string is the rank.
            val suit = when (string.substring(0,1)) {
                "♠" -> "SPADE"
                "♥" -> "HEART"
                "♦" -> "DIAMOND"
                "♣" -> "CLUB"
                else -> throw IllegalStateException("Unknown color: ${string.first()}")
            }

            // Numbered ranks pass through unchanged because the enum names use the printed number,
            // so "10" leads to SPADE_10.
            val rank = when (string.substring(1)) {
                "J" -> "JACK"
                "Q" -> "QUEEN"
                "K" -> "KING"
                "A" -> "ACE"
                else -> string.substring(1)
            }

            // Builds the constant name, so "♥Q" gives HEART + "_" + QUEEN = HEART_QUEEN. A rank
            // text that matches no name, such as "1", makes valueOf throw
            // IllegalArgumentException.
            return Card.valueOf(suit + "_" + rank)
        }
    }
}
