package mvp

typealias AccountOptionsListener = app.mvp.OptionsPresenter
