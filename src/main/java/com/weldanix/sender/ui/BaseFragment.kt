/*
 * Gives fragments an api shortcut that runs calls through callApi on the fragment's view
 * lifecycle.
 */
package com.weldanix.sender.ui

import androidx.fragment.app.Fragment
import com.weldanix.sender.core.Api
import com.weldanix.sender.core.ApiException

abstract class BaseFragment : Fragment() {
  /**
   * Calls are cancelled when the view is destroyed; calling before a view exists throws.
   */
  fun api(block: suspend Api.() -> Unit, onError: ((ApiException) -> Unit)? = null) =
    viewLifecycleOwner.callApi(requireContext(), block, onError)
}
