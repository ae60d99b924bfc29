package app.mvp

import androidx.lifecycle.ViewModel

/**
 * Keeps a screen's presenter across configuration changes; the presenter is destroyed when the
 * screen is finished.
 */
class BaseViewModel<V : BaseView, P : MvpPresenter<V>> : ViewModel() {

    var presenter: P? = null

    override fun onCleared() {
        presenter?.destroy()
        presenter = null
    }
}
