/*
 * Adapts a list to a RecyclerView: submit swaps the list, onCreateViewHolder inflates a binding
 * with the given lambda, and onBindViewHolder hands binding, item and position to bind.
 */
package com.weldanix.sender.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/** Minimal ViewBinding RecyclerView adapter. */
class BindingAdapter<T, VB : ViewBinding>(
  private val inflate: (LayoutInflater, ViewGroup, Boolean) -> VB,
  private val bind: (VB, T, Int) -> Unit,
) : RecyclerView.Adapter<BindingAdapter.Holder<VB>>() {

  var items: List<T> = emptyList()
    private set

  fun submit(list: List<T>) {
    // The list is kept by reference and every row is redrawn, since no diffing is done.
    items = list
    notifyDataSetChanged()
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder<VB> {
    // attachToRoot is false because RecyclerView attaches the row itself.
    val b = inflate(LayoutInflater.from(parent.context), parent, false)
    return Holder(b)
  }

  override fun onBindViewHolder(holder: Holder<VB>, position: Int) =
    bind(holder.b, items[position], position)

  override fun getItemCount() = items.size

  class Holder<VB : ViewBinding>(val b: VB) : RecyclerView.ViewHolder(b.root)
}
