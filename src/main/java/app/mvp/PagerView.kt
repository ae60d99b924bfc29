package app.mvp

/** The update-frequency screen: a slider with its label. */
interface PagerView : BaseView {

    fun updateSliderLabel(frequency: Int)

    fun setupPagerItem(percent: Int)

    fun page()
}

interface FrequencyPresenter : MvpPresenter<PagerView> {

    fun onSliderChanged(position: Int)

    fun save()
}
