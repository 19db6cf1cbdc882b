package com.weldanix.sender.ui

import androidx.appcompat.app.AppCompatActivity
import com.weldanix.sender.core.Api
import com.weldanix.sender.core.ApiException
import com.google.android.material.appbar.MaterialToolbar

/**
 * Calls launched here are tied to this activity's lifecycleScope.
 */
abstract class BaseActivity : AppCompatActivity() {
  /** API çağrısı: hata varsayılan olarak toast ile gösterilir; [onError] verilirse o çağrılır. */
  fun api(block: suspend Api.() -> Unit, onError: ((ApiException) -> Unit)? = null) =
    callApi(this, block, onError)

  /** Merkezi toolbar kurulumu: başlık + geri navigasyonu (back arrow). */
  fun setupToolbar(toolbar: MaterialToolbar, title: CharSequence) {
    toolbar.title = title
    // Goes through the back dispatcher so registered back callbacks run first.
    toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
  }
}
