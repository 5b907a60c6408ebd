package org.fensaren.app.ui

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import org.fensaren.app.R

/** Una sezione della Home: key decide quale schermata apre il tocco. */
data class Section(val key: String, val title: String, @DrawableRes val icon: Int)

/** Tiles of the Home rows: icon and title of each section, a click hands the section on. */
open class TileAdapter(
    @LayoutRes private val layout: Int,
    private val sections: List<Section>,
    private val onClick: (Section) -> Unit,
) : RecyclerView.Adapter<RowHolder<View>>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        inflate(parent, layout).let { RowHolder(it, it) }

    override fun onBindViewHolder(holder: RowHolder<View>, position: Int) {
        val section = sections[position]
        holder.row.child<ImageView>(R.id.tileIcon).setImageResource(section.icon)
        holder.row.child<TextView>(R.id.tileTitle).text = section.title
        holder.itemView.setOnClickListener { onClick(section) }
    }

    override fun getItemCount() = sections.size
}

class MainTileAdapter(sections: List<Section>, onClick: (Section) -> Unit) :
    TileAdapter(R.layout.item_main_tile, sections, onClick)

class SmallTileAdapter(sections: List<Section>, onClick: (Section) -> Unit) :
    TileAdapter(R.layout.item_small_tile, sections, onClick)
