/*
 * A presenter contract for TeamsView that adds an onDestroy call for its owner to invoke.
 */
package app.mvp

interface PickerView : MvpPresenter<TeamsView> {

    fun onDestroy()

}
