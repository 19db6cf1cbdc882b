/*
 * Keeps the access token, refresh token and user id in an encrypted SharedPreferences file whose
 * master key comes from the Android Keystore. The getters read the file on every call, so they
 * reflect the latest save or clear. save and clear are synchronized and write asynchronously with
 * apply().
 */
package com.weldanix.sender.core

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys

/** Şifrelenmiş depolama (Android Keystore). Tokenlar düz SharedPreferences'de tutulmaz. */
class Session(context: Context) {
    /**
     * If opening fails, the file is deleted and recreated, so any stored tokens are lost and the
     * user appears logged out.
     */
    private val sp: SharedPreferences = try {
        open(context)
    } catch (e: Exception) {
        // Açılamazsa dosyayı silip yeniden oluştur
        context.deleteSharedPreferences(FILE)
        open(context)
    }

    private fun open(context: Context): SharedPreferences {
        val masterKey = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)
        return EncryptedSharedPreferences.create(
            FILE, masterKey, context,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }

    val accessToken: String? get() = sp.getString(K_ACCESS, null)
    val refreshToken: String? get() = sp.getString(K_REFRESH, null)
    val userId: String? get() = sp.getString(K_USER, null)
    /**
     * Login state depends only on the refresh token; an access token alone does not count.
     */
    val isLoggedIn: Boolean get() = refreshToken != null

    @Synchronized
    fun save(access: String, refresh: String, userId: String) {
        sp.edit().putString(K_ACCESS, access).putString(K_REFRESH, refresh).putString(K_USER, userId).apply()
    }

    @Synchronized
    fun clear() { sp.edit().clear().apply() }

    companion object {
        private const val FILE = "session"
        private const val K_ACCESS = "access"
        private const val K_REFRESH = "refresh"
        private const val K_USER = "user"
    }
}
