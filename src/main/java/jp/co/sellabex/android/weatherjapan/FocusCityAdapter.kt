/*
 * RecyclerView adapter that shows one card per FocusCity, with its name, temperature and today's
 * weather icon. The caller sets cities, holdingPointCode and onCityClickListener. These setters do
 * not notify the adapter, so a refresh must be requested separately. The card whose code matches
 * holdingPointCode is solid blue with white text. Other cards are white with dark text and a
 * border coloured by row position. A tap passes the city code to the listener.
 */
package jp.co.sellabex.android.weatherjapan

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import jp.co.sellabex.android.weatherjapan.databinding.FocuscityItemBinding
import jp.co.sellabex.android.weatherjapan.misc.IconSize
import jp.co.sellabex.android.weatherjapan.misc.TemperatureFormatter
import jp.co.sellabex.android.weatherjapan.misc.focusColorTable

class FocusCityAdapter(val context: Context): RecyclerView.Adapter<FocusCityAdapter.ViewHolder>() {
    /**
     * A null list means zero items.
     */
    var cities: ArrayList<FocusCity>? = null
    var onCityClickListener: OnCityClickListener? = null
    var holdingPointCode: String? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = FocuscityItemBinding.inflate(layoutInflater, parent, false)

        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val city = cities?.get(position) ?: return

        val densityValue = context.resources.displayMetrics.density

        if (city.city.code == holdingPointCode) {
            val background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = 4 * densityValue
                setColor(context.resources.getColor(R.color.appBlue, null))
            }
            holder.binding.contentView.background = background
        } else {
            val background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = 4 * densityValue
                setColor(context.resources.getColor(R.color.appWhite, null))
                // The border colour is indexed by row position, not by city. The width truncates
                // density first, so at 2.625 it is 4 px.
                setStroke(densityValue.toInt() * 2, context.resources.getColor(focusColorTable[position], null))
            }
            holder.binding.contentView.background = background
        }

        holder.binding.nameLabel.text = city.city.cityName
        holder.binding.tempLabel.text = TemperatureFormatter.stringWithUnitFrom(city.overview.temperature.value.toFloat())
        val color = if (city.city.code == holdingPointCode) {
            context.resources.getColor(R.color.appWhite, null)
        } else {
            context.resources.getColor(R.color.appBlackGray, null)
        }
        holder.binding.nameLabel.setTextColor(color)
        holder.binding.tempLabel.setTextColor(color)
        val telopIconResId = city.overview.todayTelopIconResId(context.resources, IconSize.large)
        // The icon is only set when one resolves, so a recycled holder otherwise keeps its earlier
        // image.
        telopIconResId?.let {
            holder.binding.telopImage.setImageResource(it)
        }
        holder.binding.contentView.setOnClickListener {
            // The listener is read at tap time, so one set after binding still receives the tap.
            onCityClickListener?.onCityClick(city.city.code)
        }
    }

    override fun getItemCount(): Int {
        return cities?.size ?: 0
    }

    /**
     * Initialised at construction, before RecyclerView can call onCreateViewHolder.
     */
    val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Keeps the binding so rebinding needs no view lookups.
     */
    class ViewHolder(val binding: FocuscityItemBinding): RecyclerView.ViewHolder(binding.root)
}
