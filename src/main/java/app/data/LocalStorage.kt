/*
 * Wraps the "session" preferences. The token is cached in memory at construction and on refresh,
 * so a value written through another instance shows up only after refresh. The other values are
 * read and written straight through, and writes use apply, which saves asynchronously.
 */
package app.data

import android.content.Context
import android.content.SharedPreferences

/**
 * The login state kept on the device: the access token, the logged-in flag and the gift amount.
 */
class LocalStorage(context: Context) {
    @JvmField
    val preferences: SharedPreferences = context.getSharedPreferences("session", Context.MODE_PRIVATE)

    private var accessToken = ""

    init {
        refresh()
    }

    // Re-reads the stored values, which another instance may have changed
    fun refresh() {
        accessToken = preferences.getString("token", "")!!
    }

    fun getToken(): String = accessToken

    fun token(): String = getToken()

    fun setAccessToken(token: String) {
        accessToken = token
        // The cached token changes at once, while the disk write happens later.
        preferences.edit().putString("token", token).apply()
    }

    /**
     * Stays false until setLoggedIn(true) has been stored.
     */
    fun isLoggedIn(): Boolean = preferences.getBoolean("logged_in", false)

    fun setLoggedIn(loggedIn: Boolean) {
        preferences.edit().putBoolean("logged_in", loggedIn).apply()
    }

    fun setIsLoggedIn(loggedIn: Boolean) = setLoggedIn(loggedIn)

    fun setGiftAmount(amount: Int) {
        preferences.edit().putInt("gift_amount", amount).apply()
    }
}
