/*
 * Holds RecyclerView adapters for categories, channels, guide rows, posters, season tabs and
 * episodes. Each one wraps its row in RowHolder, either with a generated binding or with the raw
 * inflated View, whose widgets child() finds by id. Every adapter shows a fixed list that it never
 * changes and hands clicks, and for channels also focus, to lambdas from the calling screen.
 * SeasonTabAdapter alone keeps state, the chosen season, and redraws all tabs when it changes.
 * posterSpanCount sizes the poster grid to the screen width.
 */
package org.fensaren.app.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import coil.load
import org.fensaren.app.R
import org.fensaren.app.databinding.ItemCategoryBinding
import org.fensaren.app.databinding.ItemChannelBinding
import org.fensaren.app.databinding.ItemChipBinding
import org.fensaren.app.xtream.Category
import org.fensaren.app.xtream.Episode
import org.fensaren.app.xtream.LiveChannel

/** Holds the root of a row; adapters look up its views through the binding or by id. */
class RowHolder<T>(val row: T, view: View) : RecyclerView.ViewHolder(view)

/**
 * attachToRoot is false because RecyclerView attaches the row itself; the parent is passed only so
 * the row gets the right layout params.
 */
internal fun inflate(parent: ViewGroup, layout: Int): View =
    LayoutInflater.from(parent.context).inflate(layout, parent, false)

/** A view of a row layout that has no binding class; the layouts always hold it. */
internal fun <T : View> View.child(id: Int): T = findViewById<T>(id)!!

/** Categorie (Live TV, film, serie): un tocco carica la categoria. */
class CategoryAdapter(
    private val categories: List<Category>,
    private val onClick: (Category) -> Unit,
) : RecyclerView.Adapter<RowHolder<ItemCategoryBinding>>() {

    /**
     * Row views are recycled, so the click listener is set on every bind and captures the category
     * bound at that moment.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ItemCategoryBinding.inflate(LayoutInflater.from(parent.context), parent, false).let { RowHolder(it, it.root) }

    override fun onBindViewHolder(holder: RowHolder<ItemCategoryBinding>, position: Int) {
        val category = categories[position]
        holder.row.root.text = category.name
        holder.itemView.setOnClickListener { onClick(category) }
    }

    override fun getItemCount() = categories.size
}

/** Canali: il focus (D-pad) mostra la guida del canale, il tocco / OK lo passa a onClick. */
class ChannelAdapter(
    private val channels: List<LiveChannel>,
    private val onFocus: (LiveChannel, Int) -> Unit,
    private val onClick: (LiveChannel) -> Unit,
) : RecyclerView.Adapter<RowHolder<ItemChannelBinding>>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ItemChannelBinding.inflate(LayoutInflater.from(parent.context), parent, false).let { RowHolder(it, it.root) }

    override fun onBindViewHolder(holder: RowHolder<ItemChannelBinding>, position: Int) {
        val channel = channels[position]
        holder.row.channelName.text = channel.name
        // A blank icon clears the image, so a recycled row does not keep showing the previous
        // channel's logo.
        if (channel.streamIcon.isNotBlank()) holder.row.channelLogo.load(channel.streamIcon)
        else holder.row.channelLogo.setImageDrawable(null)
        // The position is read when focus arrives, not at bind time, so it follows later moves of
        // the row. It can be RecyclerView.NO_POSITION (-1) if the holder is no longer bound.
        holder.itemView.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) onFocus(channel, holder.bindingAdapterPosition)
        }
        holder.itemView.setOnClickListener { onClick(channel) }
    }

    override fun getItemCount() = channels.size
}

/** Una riga della guida "a seguire": orario e titolo. */
data class ProgramRow(val time: String, val title: String)

/**
 * Display only: guide rows take no click or focus.
 */
class ProgramAdapter(private val rows: List<ProgramRow>) : RecyclerView.Adapter<RowHolder<View>>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        inflate(parent, R.layout.item_program).let { RowHolder(it, it) }

    override fun onBindViewHolder(holder: RowHolder<View>, position: Int) {
        // child() uses !!, so a layout without these ids fails here with an exception rather than
        // showing empty text.
        holder.row.child<TextView>(R.id.progTime).text = rows[position].time
        holder.row.child<TextView>(R.id.progTitle).text = rows[position].title
    }

    override fun getItemCount() = rows.size
}

/** Una locandina: id del film / della serie, titolo e indirizzo dell'immagine. */
data class PosterItem(val id: String, val title: String, val imageUrl: String)

class PosterAdapter(
    private val items: List<PosterItem>,
    private val onClick: (PosterItem) -> Unit,
) : RecyclerView.Adapter<RowHolder<View>>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        inflate(parent, R.layout.item_poster).let { RowHolder(it, it) }

    override fun onBindViewHolder(holder: RowHolder<View>, position: Int) {
        val item = items[position]
        holder.row.child<TextView>(R.id.posterTitle).text = item.title
        val image = holder.row.child<ImageView>(R.id.posterImage)
        // The same clearing as for channel logos, so a recycled poster never shows another title's
        // image.
        if (item.imageUrl.isNotBlank()) image.load(item.imageUrl) else image.setImageDrawable(null)
        holder.itemView.setOnClickListener { onClick(item) }
    }

    override fun getItemCount() = items.size
}

/** Colonne della griglia locandine: una ogni 200dp di larghezza dello schermo, almeno 2. */
fun posterSpanCount(context: Context): Int {
    val metrics = context.resources.displayMetrics
    // The width is turned into dp and divided by 200. Example: 1920 px at density 2 gives 960 dp,
    // or 4.8, so 4 columns. 320 px at density 1 gives 1.6, or 1, which is raised to 2.
    return (metrics.widthPixels / metrics.density / 200).toInt().coerceAtLeast(2)
}

/** Schede stagione degli episodi: la scheda scelta resta evidenziata. */
open class SeasonTabAdapter(
    private val seasons: List<Int>,
    initial: Int,
    private val onSelect: (Int) -> Unit,
) : RecyclerView.Adapter<RowHolder<ItemChipBinding>>() {

    /**
     * Holds a season number, not a list position. The value -1 passed by SeasonAdapter matches no
     * tab, so none starts highlighted.
     */
    private var selected = initial

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ItemChipBinding.inflate(LayoutInflater.from(parent.context), parent, false).let { RowHolder(it, it.root) }

    override fun onBindViewHolder(holder: RowHolder<ItemChipBinding>, position: Int) {
        val season = seasons[position]
        holder.row.root.text = "Stagione $season"
        holder.row.root.isSelected = season == selected
        holder.itemView.setOnClickListener {
            selected = season
            // Rebinds every tab so the one chosen before loses its highlight; the callback runs
            // after the redraw has been requested.
            notifyDataSetChanged()
            onSelect(season)
        }
    }

    override fun getItemCount() = seasons.size
}

/** Riga stagioni del dettaglio serie: il tocco apre la stagione, nessuna è scelta all'inizio. */
class SeasonAdapter(seasons: List<Int>, onClick: (Int) -> Unit) : SeasonTabAdapter(seasons, -1, onClick)

/**
 * Lists the episodes of one season; the subtitle shows the episode number and a tap hands the
 * episode to onClick.
 */
class EpisodeAdapter(
    private val episodes: List<Episode>,
    private val onClick: (Episode) -> Unit,
) : RecyclerView.Adapter<RowHolder<View>>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        inflate(parent, R.layout.item_episode).let { RowHolder(it, it) }

    override fun onBindViewHolder(holder: RowHolder<View>, position: Int) {
        val episode = episodes[position]
        holder.row.child<TextView>(R.id.episodeTitle).text = episode.title
        holder.row.child<TextView>(R.id.episodeSub).text = "Episodio ${episode.episodeNum}"
        holder.itemView.setOnClickListener { onClick(episode) }
    }

    override fun getItemCount() = episodes.size
}
