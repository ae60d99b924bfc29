package mvp

typealias InfoView = app.mvp.PlainItemView
