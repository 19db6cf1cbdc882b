/*
 * Returns the device position only for callers holding a location permission. It reads cached
 * fixes from all enabled providers first and asks one provider for a live fix only when none is
 * cached. The live request is bridged to a suspend call with a ten second limit.
 */
package com.weldanix.sender.ui.main

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import androidx.core.os.CancellationSignal
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

/** The device's position from Android's LocationManager. */
object Locator {
    /**
     * Either fine or coarse permission is enough; current returns null at once when both are
     * denied.
     */
    fun hasPermission(context: Context): Boolean =
        listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .any { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    /** The newest last known position, else a current fix within 10 s; null when there is none. */
    @SuppressLint("MissingPermission")
    suspend fun current(context: Context): Location? {
        if (!hasPermission(context)) return null
        val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Only enabled providers are listed; an empty list ends in null through firstOrNull below.
        val providers = lm.getProviders(true)
        // Takes the fix with the largest time across providers, so an old GPS fix loses to a newer
        // network one. Returning here skips the live request entirely.
        providers.mapNotNull { lm.getLastKnownLocation(it) }.maxByOrNull { it.time }?.let { return it }
        // The live request goes to whichever enabled provider the manager lists first.
        val provider = providers.firstOrNull() ?: return null
        return withTimeoutOrNull(10_000) {
            suspendCancellableCoroutine { cont ->
                val signal = CancellationSignal()
                // A timeout or the caller's cancellation cancels the coroutine, and this also
                // cancels the pending platform request.
                cont.invokeOnCancellation { signal.cancel() }
                LocationManagerCompat.getCurrentLocation(lm, provider, signal, ContextCompat.getMainExecutor(context)) {
                    // The callback runs on the main thread and may deliver null, which current
                    // returns unchanged.
                    cont.resume(it)
                }
            }
        }
    }
}
