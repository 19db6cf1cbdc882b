/*
 * Shows the signed-in user's name, phone and support line, and offers logout and a call to
 * support. The binding lives in _b from onCreateView until onDestroyView. While the view is
 * started, a collector reads MainActivity's me flow and refills the fields on each non-null user.
 */
package com.weldanix.sender.ui.main

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.weldanix.sender.R
import com.weldanix.sender.databinding.FragmentProfileBinding
import com.weldanix.sender.app
import com.weldanix.sender.ui.BaseFragment
import com.weldanix.sender.ui.auth.LauncherActivity
import kotlinx.coroutines.launch

class ProfileFragment : BaseFragment() {
    private var _b: FragmentProfileBinding? = null
    /**
     * Throws if read outside the onCreateView to onDestroyView window, so the collector reads _b
     * directly instead.
     */
    private val b get() = _b!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _b = FragmentProfileBinding.inflate(inflater, container, false); return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        b.btnLogout.setOnClickListener {
            requireContext().app.logoutLocal()
            LauncherActivity.restart(requireContext())
        }
        // Bind the profile from the activity's shared `me` state while the view is started.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                (activity as MainActivity).me.collect { u ->
                    if (u == null) return@collect
                    val bb = _b ?: return@collect
                    // trim drops the space when lastName is empty, e.g. "Ann " becomes "Ann".
                    bb.name.text = "${u.firstName} ${u.lastName}".trim()
                    bb.phone.text = u.phone ?: ""
                    bb.support.text = getString(R.string.support_line, u.supportPhone)
                    // The listener is replaced on each emission, so it dials the latest
                    // supportPhone; ACTION_DIAL opens the dialer without placing the call.
                    bb.btnCall.setOnClickListener {
                        startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${u.supportPhone}")))
                    }
                }
            }
        }
    }

    /**
     * Any late emission after this is skipped by the null check on _b.
     */
    override fun onDestroyView() { _b = null; super.onDestroyView() }
}
