package app.mvp

/**
 * Defines the UI capabilities
 */
interface TeamsView : BaseView {

    fun showTeams(list: List<String>)

}
