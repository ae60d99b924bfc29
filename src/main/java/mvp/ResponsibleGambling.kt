package mvp

typealias ResponsibleGamblingView = app.mvp.ResourceView

typealias ResponsibleGamblingPresenterContract = app.mvp.LoadingView
