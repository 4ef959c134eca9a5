/*
 * Renders a list of ShowMode entries as selectable rows, using a custom-mode layout for type 0 and
 * a plain layout otherwise. Tapping an unselected row marks it in progress, shows a shared
 * spinning icon and tells the listener. The host then calls selectShowMode with the outcome, which
 * settles the states and redraws the list. The custom row instead routes taps to the listener's
 * custom-video or reselect hooks.
 */
package com.bytedance.sdk.open.aweme.openprofile.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.sdk.open.aweme.utils.NoDoubleClickUtils
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR

class ShowModeAdapter(private val data: List<ShowMode>, val context: Context) : BaseAdapter() {
    private val inflater = LayoutInflater.from(context)
    /**
     * One instance serves every row in the in-progress state, so all such spinners turn together.
     */
    private val loadingDrawable = LoadingDrawable(context.resources.getDrawable(DynamicR.getResId("open_profile_loading_icon", "drawable")))
    var listener: ShowModeCallback? = null

    /**
     * Rows are matched by mode string. On success every entry with that mode becomes selected and
     * all others unselected, and on failure only the passed entry reverts to unselected.
     */
    fun selectShowMode(select: ShowMode, success: Boolean) {
        if (success) {
            data.forEach {
                if (it.mode == select.mode) {
                    it.selectState = 1
                } else {
                    it.selectState = 0
                }
            }
        } else {
            select.selectState = 0
        }
        notifyDataSetChanged()
    }

    override fun getCount() = data.size

    override fun getItem(position: Int): Any = data[position]

    override fun getItemId(position: Int) = position.toLong()

    /**
     * Since the count is 2, every ShowMode.type must be 0 or 1 for list view recycling to work.
     */
    override fun getViewTypeCount() = 2

    override fun getItemViewType(position: Int): Int {
        return this.data[position].type
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val data = data[position]
        // A recycled view is reused as is, which relies on the list view handing back only views
        // of the same type.
        val view = convertView ?: inflateView(position, parent)
        val viewType = getItemViewType(position)
        // Type 0 binds the custom holder and type 1 the plain one, while any other type is
        // returned without binding.
        if (viewType != 0) {
            if (viewType == 1) {
                val holder = view.tag as ModeHolder
                holder.bind(data, position)
            }
        } else {
            val holder = view.tag as CustomModeHolder
            holder.bind(data, position)
        }
        return view
    }

    private fun inflateView(position: Int, parent: ViewGroup?): View {
        val view: View
        val holder: ModeHolder
        if (getItemViewType(position) != 0) {
            view = inflater.inflate(DynamicR.getResId("open_profile_show_mode_item_1", "layout"), parent, false)
            holder = ModeHolder(view)
        } else {
            view = inflater.inflate(DynamicR.getResId("open_profile_show_mode_item_custom", "layout"), parent, false)
            holder = CustomModeHolder(view)
        }
        view.tag = holder
        return view
    }

    open inner class ModeHolder(val itemView: View) {
        val descriptionView: TextView = itemView.findViewById(DynamicR.getResId("description_tv", "id"))!!
        val selectIcon: ImageView = itemView.findViewById(DynamicR.getResId("select_iv", "id"))!!
        open fun bind(showMode: ShowMode, position: Int) {
            descriptionView.text = showMode.description
            // States 0, 1 and 2 map to a hidden icon, a check icon and the spinner.
            when (showMode.selectState) {
                0 -> selectIcon.visibility = View.GONE
                1 -> {
                    selectIcon.visibility = View.VISIBLE
                    selectIcon.setImageResource(DynamicR.getResId("open_profile_show_mode_selected_icon", "drawable"))
                }
                2 -> {
                    selectIcon.visibility = View.VISIBLE
                    loadingDrawable.start()
                    selectIcon.setImageDrawable(loadingDrawable)
                }
            }
            itemView.setOnClickListener {
                if (NoDoubleClickUtils.isDoubleClick(it)) {
                    return@setOnClickListener
                }
                // Only an unselected row reacts, so a row already selected or waiting cannot fire
                // a second request.
                if (showMode.selectState == 0) {
                    showMode.selectState = 2
                    notifyDataSetChanged()
                    listener?.onShowModeSelected(showMode)
                }
            }
        }
    }

    inner class CustomModeHolder(itemView: View) : ModeHolder(itemView) {
        val reelectView: TextView = itemView.findViewById(DynamicR.getResId("reelect_tv", "id"))!!

        override fun bind(showMode: ShowMode, position: Int) {
            super.bind(showMode, position)
            // Without a custom video the row acts as an entry point: taps go to onCustomVideoClick
            // and the icon becomes an arrow, overriding what the base bind set.
            if (!showMode.hasSetCustomVideo) {
                descriptionView.text = showMode.description.toString()
                itemView.setOnClickListener { listener?.onCustomVideoClick() }
                reelectView.visibility = View.GONE
                selectIcon.visibility = View.VISIBLE
                selectIcon.setImageResource(DynamicR.getResId("open_profile_bottom_dialog_right_arrow_icon", "drawable"))
            } else {
                if (showMode.customCount > 0) {
                    // With a customCount of 3, the count is appended to the description in
                    // full-width brackets.
                    descriptionView.text = "${showMode.description}（${showMode.customCount}个）"
                } else {
                    descriptionView.text = showMode.description.toString()
                }
                // Visibility is set in both branches because holders are reused across binds.
                reelectView.visibility = View.VISIBLE
                reelectView.setOnClickListener { listener?.onReselectClick() }
            }
        }
    }
}
