// Stand-in for com.wada811.viewbindingktx (ViewBinding-ktx), which no registry serves: `by viewBinding()` delegates.
package com.wada811.viewbindingktx

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty

/** Bound from the fragment's view on first use, forgotten when that view is destroyed. */
fun <T : ViewBinding> Fragment.viewBinding(bind: (View) -> T): ReadOnlyProperty<Fragment, T> {
    var binding: T? = null
    return ReadOnlyProperty { fragment, _ ->
        binding ?: bind(fragment.requireView()).also {
            // In onDestroyView the view's lifecycle has already ended: bound, but not kept.
            if (fragment.viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.DESTROYED) return@also
            binding = it
            fragment.viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) {
                    binding = null
                }
            })
        }
    }
}

/** Bound from the activity's content view on first use. */
fun <T : ViewBinding> FragmentActivity.viewBinding(bind: (View) -> T): ReadOnlyProperty<FragmentActivity, T> {
    var binding: T? = null
    return ReadOnlyProperty { activity, _ ->
        binding ?: bind(activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)).also { binding = it }
    }
}

inline fun <reified T : ViewBinding> Fragment.viewBinding(): ReadOnlyProperty<Fragment, T> = viewBinding { bindByReflection(T::class.java, it) }

inline fun <reified T : ViewBinding> FragmentActivity.viewBinding(): ReadOnlyProperty<FragmentActivity, T> = viewBinding { bindByReflection(T::class.java, it) }

/** Calls the binding class's static bind(View). */
@PublishedApi
internal fun <T : ViewBinding> bindByReflection(type: Class<T>, view: View): T = type.cast(type.getMethod("bind", View::class.java).invoke(null, view))!!
