/*
 * Shows a contact list grouped by letter, with a letter header drawn only on the first row of each
 * group. initData replaces the whole list and refreshes every row. A section number is the
 * character code of the first character of a model's letter, so getSectionForPosition and
 * getPositionForSection let an index bar jump to a group. Row clicks report their position to an
 * optional listener, which must be set before rows are bound.
 */
package com.milatia.facecard.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.milatia.facecard.R
import com.milatia.facecard.bean.SortModel

class ContactSortAdapter : RecyclerView.Adapter<ContactSortAdapter.ContactHolder>() {
    private var itemClickListener: OnItemClickListener? = null

    /**
     * Null counts as empty, and getItemCount then returns 0.
     */
    var mData: MutableList<SortModel>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactHolder {
        var view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_sort, parent, false)
        return ContactHolder(view)
    }

    override fun getItemCount(): Int {
        return if (mData == null) 0 else mData!!.size
    }

    fun initData(data: MutableList<SortModel>?) {
        mData = data
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ContactHolder, position: Int) {
        // The listener is attached only if set by bind time, and it reports the position the row
        // was bound at.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    itemClickListener!!.onClick(position)
                }
            })
        }
        holder.bindData(position)
    }


    /**
     * True when a row shares its section with the row above and so gets no header. Row 0 always
     * starts a section, so the letters A, A, B give false, true, false.
     */
    fun compareSection(position: Int):Boolean{
        if (position == 0) {
            return false
        } else {
            val section = getSectionForPosition(position)
            val previousSection = getSectionForPosition(position - 1)
            return section == previousSection
        }
    }
   fun  getSectionForPosition( position: Int):Int{
        // Requires a non-empty letter, because an empty one throws on index 0.
        return mData!![position].letter[0].toInt()
    }

    /**
     * A linear scan that returns the first row whose upper-cased initial matches, or -1. Section
     * 65 ('A') therefore also finds a row lettered "a".
     */
    fun getPositionForSection( section: Int):Int{
        val i = itemCount
        for (index in 0 until i) {
            val sortStr = mData!![index].letter.toUpperCase()
            val first = sortStr[0]
            if (first.toInt() == section) {
                return index
            }
        }
        return -1
    }
    inner class ContactHolder : RecyclerView.ViewHolder {
        constructor(itemView: View) : super(itemView)

        fun bindData(position: Int) {
            var data = mData!![position]
            var nameView = itemView.findViewById<TextView>(R.id.name)
            nameView?.text = data.name
            var phoneView = itemView.findViewById<TextView>(R.id.phone)
            phoneView?.text = data.phoneNumber
            //这里与上一条数据比较，如果分类相同就隐藏改item 分类标题，如果不同则显示
            if (compareSection(position)) {
                // Same group as the previous row, so the header is hidden and the divider is
                // shown.
                var letterView = itemView.findViewById<View>(R.id.tv_letter)
                if (letterView != null) {
                    letterView.visibility = View.GONE
                }
                var lineView = itemView.findViewById<View>(R.id.line_view)
                if (lineView != null) {
                    lineView.visibility = View.VISIBLE
                }

            } else {
                // First row of a group, so the header shows its letter and the divider is hidden.
                var letterView = itemView.findViewById<TextView>(R.id.tv_letter)
                if (letterView != null) {
                    letterView.visibility = View.VISIBLE
                }
                if (letterView != null) {
                    letterView.text = data.letter
                }
                var lineView = itemView.findViewById<View>(R.id.line_view)
                if (lineView != null) {
                    lineView.visibility = View.GONE
                }
            }
        }
    }

    fun setOnItemClickListener( onItemClickListener: OnItemClickListener) {
        itemClickListener = onItemClickListener
    }

    interface OnRecyclerViewItemClickListener {
        fun onItemClick(view: View, position: Int)
    }


    interface OnItemClickListener {
        fun onClick(position: Int)

        fun onLongClick(position: Int)
    }
}
