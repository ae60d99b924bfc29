/*
 * Displays one wizard page. The factory stores the page's layout resource, description text and
 * position in the fragment arguments. The fragment inflates that layout and writes the description
 * into its info text view.
 */
package wizard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.daldefen.android.R

class WizardInfoFragment : Fragment() {

    companion object InfoFragmentFactory {

        fun newInstance(
           pagePosition: Int, @LayoutRes layoutRes: Int, description: String
       ): WizardInfoFragment {

            return Bundle()
                .also {
                    // These keys must match the ones read in onCreateView and onViewCreated.
                    it.putInt("EXTRA_PAGE_POSITION", pagePosition)
                    it.putInt("EXTRA_FRAGMENT", layoutRes)
                    it.putString("EXTRA_DESCRIPTION", description)
                }.let {
                    WizardInfoFragment().apply { arguments = it }
                }
        }
    }

    private lateinit var description: TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        root: ViewGroup?,
        savedState: Bundle?
    ): View {
        // A fragment built without the factory has no arguments and throws here.
        return (arguments ?: throw Exception("Missing arguments"))
            .getInt("EXTRA_FRAGMENT").let {
                inflater.inflate(it, root, false)
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each layout passed to the factory must contain a view with id info.
        description = view.findViewById(R.id.info)
        arguments?.getString("EXTRA_DESCRIPTION")?.also {
            description.text = it
        }
    }
}
