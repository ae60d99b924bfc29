package app.betting

// The script layer's types under the names ScriptApi and its implementation give them.
typealias OperatorReport = JSUser
typealias Operator2 = WebViewDispatcher
typealias OrderRequest = JsBridge
