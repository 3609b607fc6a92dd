package com.fennelio.android.solitaire.helpers

import android.app.Activity
import com.fennelio.android.common.helpers.BasePremiumHelper

/**
 * The game's premium helper: its one in-app product, the app's public key for purchase signatures and
 * the preference keys of the stored premium flag (nonce, flag, hash).
 */
class PremiumHelper(activity: Activity) : BasePremiumHelper(activity,
        "solitaire_premium_001",
        "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEApaUuzT3843Q4Hxh8Hp8f8SjajZYQiY18xufXwwyvWuUi6DwALMqNYRPQMBOOqFtnNebscBRdDx2m1azZW+xprEmjo7YqsEhIjsZThfkzvuZx0W70lJNaGlFt9p9TX/WvmC6p+zEAy/2RCp3qW5mq3jdxO5Z7FUBhrND8Mw6oGgEoZCYaS2ktatR1T6oF8FwKcCOmrBWCS4D5AX7MhmPCHKTeAmumTPjWdlkKMas+hB6nnalzzj5c95rFGcP4XhzkafwEOiFUJ/VF6WuTRZkmyc0NvC5xTz0M5dIhWlmS1dztEk9G9mhVdYJnuAuBWQuhZCNYdcKau/UwXTju7BK6BwIDAQAB",
        "GRIz", "sumk", "msbN")
