/*
 * Shows one row per daily forecast in a RecyclerView: each row gets a date label coloured by
 * weekday, minimum and maximum temperatures and a weather icon. The caller assigns the forecasts
 * list, and both the row count and every bind read that list, so after replacing it the adapter
 * must be notified before the rows refresh. Rows are inflated from the week item binding with the
 * inflater built in init. Because RecyclerView reuses rows, each bind sets every field again.
 */
package jp.co.sellabex.android.weatherjapan

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import java.util.Calendar
import jp.co.sellabex.android.weatherjapan.databinding.WeekItemBinding
import jp.co.sellabex.android.weatherjapan.misc.DateUtil
import jp.co.sellabex.android.weatherjapan.misc.IconSize
import jp.co.sellabex.android.weatherjapan.misc.TemperatureFormatter
import jp.co.sellabex.android.weatherjapan.misc.getTelopIconResId
import jp.co.sellabex.soraventi.model.By24

class WeekForecastAdapter(val context: Context) : RecyclerView.Adapter<WeekForecastAdapter.ViewHolder>() {
    val layoutInflater: LayoutInflater
    val dateFormat: SimpleDateFormat

    var forecasts: ArrayList<By24.Forecast>? = null

    init {
        layoutInflater = LayoutInflater.from(context)
        // The pattern puts the day of month on one line and the abbreviated weekday in parentheses
        // on the line below.
        dateFormat = DateUtil.createDateFormat("d\n(EEE)")
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        forecasts?.also { forecasts ->
            forecasts[position].also { forecast ->
                forecast.date.fromDate.also {
                    holder.binding.dateLabel.text = dateFormat.format(it)
                    Calendar.getInstance(DateUtil.jstTimeZone).also { calendar ->
                        calendar.time = it
                        // The weekday is taken in the time zone from DateUtil, so a date near
                        // midnight is coloured for that zone's day. Every branch sets a colour, so
                        // a recycled row never keeps an old Sunday or Saturday colour.
                        when (calendar.get(Calendar.DAY_OF_WEEK)) {
                            Calendar.SUNDAY ->
                                holder.binding.dateLabel.setTextColor(context.resources.getColor(R.color.appTextRed, null))
                            Calendar.SATURDAY ->
                                holder.binding.dateLabel.setTextColor(context.resources.getColor(R.color.appTextBlue, null))
                            else ->
                                holder.binding.dateLabel.setTextColor(context.resources.getColor(R.color.appBlackGray, null))
                        }
                    }
                }
                holder.binding.minTempLabel.text = TemperatureFormatter.stringFrom(forecast.temperature.min.value.toFloat())
                holder.binding.maxTempLabel.text = TemperatureFormatter.stringFrom(forecast.temperature.max.value.toFloat())
                context.resources.apply {
                    // The icon is set only when a large telop icon resolves for this weather
                    // value; otherwise the recycled row's icon is cleared.
                    getTelopIconResId(forecast.weather.value, IconSize.large)?.also {
                        holder.binding.telopImage.setImageResource(it)
                    } ?: holder.binding.telopImage.setImageDrawable(null)
                }
            }
        }
    }

    /**
     * With no list assigned, the adapter reports zero rows.
     */
    override fun getItemCount(): Int =
            forecasts?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(WeekItemBinding.inflate(layoutInflater, parent, false))
    }

    class ViewHolder(val binding: WeekItemBinding) : RecyclerView.ViewHolder(binding.root)
}
