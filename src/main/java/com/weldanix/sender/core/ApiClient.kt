/*
 * Sets up the HTTP stack that every API call uses: a plain OkHttp client, a derived client that
 * adds the bearer token from Session and answers 401s through refreshBlocking, and a Retrofit Api
 * on top. Refresh runs under one lock, so concurrent 401s cause a single refresh call. A refresh
 * rejected with 401 or 403 clears the session and fires onLoggedOut. toApiException turns any
 * failure into an ApiException.
 */
package com.weldanix.sender.core

import com.weldanix.sender.BuildConfig
import com.weldanix.sender.core.model.ApiErrorBody
import com.weldanix.sender.core.model.Tokens
import com.google.gson.Gson
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Builds the OkHttp/Retrofit stack: bearer injection + single-flight refresh. */
class ApiClient(
    private val session: Session,
    private val onLoggedOut: () -> Unit,
) {
    /**
     * Retrofit needs a base URL ending in a slash, and appending "api/v1/" also depends on it.
     */
    val baseUrl: String =
        BuildConfig.API_BASE_URL.let { if (it.endsWith("/")) it else "$it/" }

    private val gson = Gson()
    private val lock = Any()

    // Plain client for the refresh call itself (no auth/refresh interception).
    private val plain = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    /**
     * The derived client keeps the plain client's timeouts. The refresh call uses plain, so it
     * never goes back through this interceptor or authenticator.
     */
    val http: OkHttpClient = plain.newBuilder()
        .addInterceptor { chain ->
            val token = session.accessToken
            val req = if (token != null) {
                chain.request().newBuilder()
                    .header("Authorization", "Bearer $token")
                    .build()
            } else chain.request()
            chain.proceed(req)
        }
        .authenticator { _, response ->
            if (response.request.url.encodedPath.contains("/auth/")) return@authenticator null
            // priorResponse is set once the authenticator has already retried this request, so a
            // second 401 returns null and surfaces the error instead of looping.
            if (response.priorResponse != null) return@authenticator null // retried already
            // The token this request was sent with lets refreshBlocking tell whether another
            // thread has already replaced it.
            val used = response.request.header("Authorization")?.removePrefix("Bearer ")
            val fresh = refreshBlocking(used) ?: return@authenticator null
            response.request.newBuilder().header("Authorization", "Bearer $fresh").build()
        }
        .apply {
            if (BuildConfig.DEBUG) {
                addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))
            }
        }
        .build()

    val api: Api = Retrofit.Builder()
        .baseUrl(baseUrl + "api/v1/")
        .client(http)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()
        .create(Api::class.java)

    /** Single-flight refresh via a monitor; call from OkHttp's Authenticator (runs off-main). */
    fun refreshBlocking(used: String?): String? = synchronized(lock) {
        // Example: two requests sent token A and both got 401. The first refreshes to B. The
        // second then sees B != A and reuses B without another call.
        session.accessToken?.let { if (it != used) return it } // another call already refreshed
        val rt = session.refreshToken ?: return null
        val json = gson.toJson(mapOf("refreshToken" to rt))
        val req = Request.Builder()
            .url(baseUrl + "api/v1/auth/refresh")
            .post(json.toRequestBody("application/json".toMediaType()))
            .build()
        return try {
            plain.newCall(req).execute().use { res ->
                if (res.isSuccessful) {
                    val tokens = gson.fromJson(res.body!!.charStream(), Tokens::class.java)
                    session.save(tokens.accessToken, tokens.refreshToken, tokens.user.id)
                    tokens.accessToken
                } else {
                    // Only 401 and 403 end the session. Other statuses and IOExceptions return
                    // null but keep the stored tokens, so a later request can try the refresh
                    // again.
                    if (res.code == 401 || res.code == 403) {
                        session.clear()
                        onLoggedOut()
                    }
                    null
                }
            }
        } catch (_: IOException) {
            null
        }
    }

    /** Translate any thrown throwable into the API's structured error. */
    fun toApiException(e: Throwable): ApiException = when (e) {
        is ApiException -> e
        is retrofit2.HttpException -> {
            val raw = e.response()?.errorBody()?.string()
            val body = runCatching { gson.fromJson(raw, ApiErrorBody::class.java) }.getOrNull()
            // The message may be a list, in which case only its first entry is used.
            val msg = when (val m = body?.message) {
                is List<*> -> m.firstOrNull()?.toString()
                null -> null
                else -> m.toString()
            }
            ApiException(e.code(), body?.code ?: "HTTP_${e.code()}", msg ?: e.message())
        }
        is IOException -> ApiException(0, "NETWORK", e.message ?: "No connection")
        else -> ApiException(-1, "UNKNOWN", e.message ?: e.toString())
    }
}
