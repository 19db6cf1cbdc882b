package com.weldanix.sender.ui

import android.content.Context
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.weldanix.sender.core.Api
import com.weldanix.sender.core.ApiException
import com.weldanix.sender.core.Errors
import com.weldanix.sender.app
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

fun Context.toast(msg: String) = Toast.makeText(this, msg, Toast.LENGTH_LONG).show()

/**
 * Merkezi API çağrı yardımcısı: çağrıyı yaşam döngüsüne bağlı coroutine'de çalıştırır.
 * Hatalar varsayılan olarak toast ile gösterilir; opsiyonel [onError]
 * geçilirse varsayılan yerine o çağrılır. İptal (CancellationException) yeniden fırlatılır.
 * Ekran iptal edilirse coroutine de iptal olur → kaçak callback yok.
 */
fun LifecycleOwner.callApi(
  context: Context,
  block: suspend Api.() -> Unit,
  onError: ((ApiException) -> Unit)? = null,
) = lifecycleScope.launch {
  try {
    block(context.app.client.api)
  } catch (e: CancellationException) {
    throw e
  } catch (e: Exception) {
    // Any other failure is mapped to ApiException before reporting.
    val err = context.app.client.toApiException(e)
    // A supplied onError fully replaces the default toast.
    if (onError != null) onError(err) else context.toast(Errors.message(context, err))
  }
}
