/*
 * Feeds a ListView with cities grouped under one-letter section headers and supports section
 * indexing. Setting cities rebuilds two lists in reloadData: items holds headers and city rows in
 * display order, and sectionItems holds only the headers, each with its row position. getView,
 * getItemViewType and the SectionIndexer methods all read these lists. Forecasts are looked up
 * only at rebuild time, so forecasts and bySearch must be set before cities.
 */
package jp.co.sellabex.android.weatherjapan.map

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.SectionIndexer
import android.widget.TextView
import jp.co.sellabex.android.weatherjapan.R
import jp.co.sellabex.android.weatherjapan.misc.City
import jp.co.sellabex.android.weatherjapan.misc.ForecastOverview
import jp.co.sellabex.android.weatherjapan.misc.IconSize
import jp.co.sellabex.android.weatherjapan.misc.TemperatureFormatter
import jp.co.sellabex.android.weatherjapan.misc.getTelopIconResId

class CityListAdapter(val context: Context) : BaseAdapter(), SectionIndexer {

    /**
     * toString returns title, so the objects returned by getSections display as their letters.
     */
    class SectionItem(val title: String, val position: Int, section: Int) : Item(section) {
        override fun toString(): String {
            return title
        }
    }

    /**
     * forecast is null when forecasts was unset or had no entry for the city's code.
     */
    class DataItem(val city: City, val forecast: ForecastOverview?, section: Int) : Item(section)
    open class Item(val section: Int)

    val items = ArrayList<Item>()
    val sectionItems = ArrayList<SectionItem>()

    /**
     * Assigning a value is the only automatic rebuild; changing forecasts or bySearch alone leaves
     * items stale until reloadData is called.
     */
    var cities: List<City>? = null
        set(value) {
            field = value
            reloadData()
        }

    var forecasts: HashMap<String, ForecastOverview>? = null
    val layoutInflater: LayoutInflater = LayoutInflater.from(context)
    var isEnglish: Boolean = false

    // 英語またはロシア語かどうか
    var isAlphabet: Boolean = false

    var bySearch = false

    /**
     * Reads the lang resource once. isEnglish controls the row text, and isAlphabet chooses which
     * name supplies the section letters.
     */
    init {
        val lang = context.resources.getString(R.string.lang)
        isEnglish = lang == "en"
        isAlphabet = lang == "en" || lang == "ru"
    }

    companion object {
        const val ITEM_TYPE_DATA = 0
        const val ITEM_TYPE_SECTION = 1
        const val ITEM_TYPE_COUNT = 2
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val resources = context.resources
        return when (val item = getItem(position)) {
            is DataItem -> {
                val view = convertView ?: layoutInflater.inflate(R.layout.city_item, null)
                val titleView = view.findViewById<TextView>(R.id.titleLabel)
                val subtitleView = view.findViewById<TextView>(R.id.subtitleLabel)
                val city = item.city
                // English shows the city with its prefecture as the subtitle; other languages show
                // the local names, with the English names as the subtitle.
                if (isEnglish) {
                    titleView.text = city.cityName
                    subtitleView.text = city.prefName
                } else {
                    titleView.text = "${city.cityName} (${city.prefName})"
                    subtitleView.text = "${city.englishCityName} (${city.englishPrefName})"
                }
                // A recycled row is cleared first, so a city with no forecast or icon shows none.
                val telopImage = view.findViewById<ImageView>(R.id.telopImage)
                val tempLabel = view.findViewById<TextView>(R.id.tempLabel)
                telopImage.setImageDrawable(null)
                tempLabel.text = ""
                // The icon comes from the first entry of forecast.forecasts and the temperature
                // from forecast.temperature; a null resource id leaves the image cleared.
                val forecast = item.forecast ?: return view
                val resId = resources.getTelopIconResId(
                    forecast.forecasts[0].weather.value,
                    IconSize.small
                )
                if (resId != null) {
                    telopImage.setImageResource(resId)
                }
                tempLabel.text =
                    TemperatureFormatter.stringWithUnitFrom(forecast.temperature.value.toFloat())
                view
            }
            else -> {
                val view =
                    convertView ?: layoutInflater.inflate(R.layout.citysection_item, null)
                val titleView = view.findViewById<TextView?>(R.id.titleLabel)
                titleView?.text = (item as SectionItem).title
                view
            }
        }
    }

    /**
     * Must match the layout that getView inflates, because the list only hands back a convertView
     * of the same type.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is DataItem -> ITEM_TYPE_DATA
            else -> ITEM_TYPE_SECTION
        }
    }

    override fun getItem(position: Int): Any {
        return items[position]
    }

    override fun getSections(): Array<Any> {
        return sectionItems.toArray()
    }

    override fun getSectionForPosition(position: Int): Int {
        return (getItem(position) as Item).section
    }

    override fun getPositionForSection(section: Int): Int {
        return sectionItems[section].position
    }

    override fun getViewTypeCount(): Int {
        return ITEM_TYPE_COUNT
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    fun reloadData() {
        items.clear()
        sectionItems.clear()
        // When cities is null, both lists stay empty and getCount returns 0.
        val cities = cities ?: return
        var currentSection = ""
        var sectionNum = 0
        for (city: City in cities) {
            // Search results get no headers, so every row keeps sectionNum 0 and sectionItems
            // stays empty.
            if (!bySearch) {
                val section =
                    (if (isAlphabet) city.cityName else city.englishCityName).substring(0, 1)
                        .uppercase()
                // A header is added only when the letter differs from the previous city's, so
                // cities should arrive grouped by that letter; for example, Aomori, Akita, Chiba
                // yields A at position 0 (section 0), two rows, then C at position 3 (section 1).
                if (currentSection != section) {
                    currentSection = section
                    sectionNum = sectionItems.size
                    val item = SectionItem(section, items.size, sectionNum)
                    items.add(item)
                    sectionItems.add(item)
                }
            }
            items.add(DataItem(city, forecasts?.get(city.code), sectionNum))
        }
    }
}
