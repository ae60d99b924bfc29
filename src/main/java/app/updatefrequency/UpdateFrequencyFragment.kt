package app.updatefrequency

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.SeekBar
import android.widget.TextView
import app.App
import app.mvp.BaseActivity
import app.mvp.BaseFragment
import app.mvp.FrequencyPresenter
import app.mvp.PagerView
import com.daldefen.android.R
import com.daldefen.android.ui.updatefrequency.UpdateFrequencyPresenter

/**
 * The odds update frequency: a slider from 20 to 60 seconds, saved by the Done button.
 */
class UpdateFrequencyFragment : BaseFragment<PagerView, FrequencyPresenter>(), PagerView {

    private lateinit var slider: SeekBar
    private lateinit var sliderLabel: TextView

    override fun createPresenter(): FrequencyPresenter = UpdateFrequencyPresenter()

    override fun getTitle(): String = App.context().getString(R.string.side_menu_update_frequency)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.update_frequency_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        sliderLabel = view.findViewById(R.id.update_frequency_label)
        slider = view.findViewById(R.id.update_frequency_slider)
        slider.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) presenter?.onSliderChanged(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        view.findViewById<Button>(R.id.update_frequency_button_done).setOnClickListener { presenter?.save() }
    }

    override fun updateSliderLabel(frequency: Int) {
        sliderLabel.text = getString(R.string.update_frequency_seconds, frequency)
    }

    override fun setupPagerItem(percent: Int) {
        slider.progress = percent
    }

    override fun page() {
        (activity as? BaseActivity)?.navigateUp()
    }
}
