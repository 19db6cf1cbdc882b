/*
 * Hosts a bottom-navigation screen whose tabs are fragments that are hidden and shown rather than
 * replaced, so each tab keeps its state. On creation it selects the send tab only on a fresh
 * start, then connects the realtime channel and loads the current user into the public `me` flow.
 * If that user's first name is blank, a dialog that cannot be cancelled asks for one and saves it.
 * Back returns to the send tab before closing the activity.
 */
package com.weldanix.sender.ui.main

import android.os.Bundle
import android.widget.EditText
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.weldanix.sender.R
import com.weldanix.sender.core.Errors
import com.weldanix.sender.core.model.Me
import com.weldanix.sender.databinding.ActivityMainBinding
import com.weldanix.sender.app
import com.weldanix.sender.ui.BaseActivity
import com.weldanix.sender.ui.toast
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.flow.MutableStateFlow

class MainActivity : BaseActivity() {
    private lateinit var binding: ActivityMainBinding
    /**
     * Stays null until loadMe succeeds, and is later replaced by the profile that askName saves.
     */
    val me = MutableStateFlow<Me?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.bottomNav.setOnItemSelectedListener { show(it.itemId); true }

        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (binding.bottomNav.selectedItemId != R.id.tab_send) binding.bottomNav.selectedItemId = R.id.tab_send
                else finish()
            }
        })

        // After recreation, the fragment manager restores the tabs itself. Setting the id fires
        // the item listener, which calls show.
        if (savedInstanceState == null) binding.bottomNav.selectedItemId = R.id.tab_send
        app.realtime.connect()
        loadMe()
    }

    fun loadMe() {
        api({
            val m = me()
            me.value = m
            if (m.firstName.isBlank()) askName()
        }) { e -> if (e.code != "NETWORK") toast(Errors.message(this, e)) }
    }

    private fun askName() {
        val input = EditText(this).apply { hint = getString(R.string.your_name); setSingleLine() }
        val dlg = MaterialAlertDialogBuilder(this)
            .setTitle(R.string.ask_name_title).setMessage(R.string.ask_name_msg)
            .setView(input).setCancelable(false).setPositiveButton(R.string.save, null).create()
        // The click listener is set after showing so the dialog stays open until the save succeeds.
        dlg.setOnShowListener {
            dlg.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                // Blank input does nothing, and the dialog stays open.
                val n = input.text.toString().trim(); if (n.isEmpty()) return@setOnClickListener
                // The dialog closes only after the save returns. The last name is always sent as
                // an empty string.
                api({ me.value = saveProfile(mapOf("firstName" to n, "lastName" to "")); dlg.dismiss() }) { e ->
                    toast(Errors.message(this, e))
                }
            }
        }
        dlg.show()
    }

    // Hides every tab, then shows the selected one, creating it on first use (tagged by its item id).
    private fun show(itemId: Int) {
        val fm = supportFragmentManager
        val tx = fm.beginTransaction()
        for (f in fm.fragments) tx.hide(f)
        val tag = itemId.toString()
        // Reusing the tagged fragment keeps that tab's state.
        fm.findFragmentByTag(tag)?.let { tx.show(it) } ?: tx.add(R.id.container, newTab(itemId), tag)
        // Applied synchronously, so a later selection finds the new tab under its tag.
        tx.commitNow()
    }

    /**
     * Any other id, including tab_send, yields a SendFragment.
     */
    private fun newTab(itemId: Int): Fragment = when (itemId) {
        R.id.tab_orders -> OrdersFragment()
        R.id.tab_profile -> ProfileFragment()
        else -> SendFragment()
    }

    fun showOrders() { binding.bottomNav.selectedItemId = R.id.tab_orders }
}
