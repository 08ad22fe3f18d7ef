package jp.co.sellabex.android.weatherjapan.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import jp.co.sellabex.android.weatherjapan.R
import jp.co.sellabex.android.weatherjapan.misc.resourcePackageName

class TutorialFragment(var tutorial: Tutorial) : Fragment() {
    /**
     * The framework re-creates fragments through a no-argument constructor and then hands back the
     * saved arguments, from which onCreateView takes the page's Tutorial.
     */
    constructor() : this(Tutorial(0, ArrayList(), 0))

    init {
        arguments = Bundle().apply { putSerializable("tutorial", tutorial) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        tutorial = requireArguments().getSerializable("tutorial") as Tutorial
        return inflater.inflate(tutorial.layoutId, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ImageView>(R.id.imageView)?.also {
            it.setImageResource(tutorial.imageId)
        }

        // Text views are looked up by id name: textLabel0, textLabel1, ...
        (tutorial.texts.size - 1).also { maxIndex ->
            if (maxIndex >= 0) {
                for (i in 0..maxIndex) {
                    view.findViewById<TextView>(resources.getIdentifier("textLabel" + i, "id", resourcePackageName))?.also {
                        it.text = tutorial.texts[i]
                    }
                }
            }
        }
    }
}
