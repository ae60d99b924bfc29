// Operator script of every stand-in bookmaker (stubs/backend Bookmakers.java serves it as operators/<name>.js,
// with its name filled in): the functions the app
// calls as Operator.default.<fn>(Networking, args..., callback). It talks to its bookmaker only through
// Networking and answers each call with {success, data | error, statusCode}.
var Operator = (function () {
    var NAME = "{{name}}";
    var SITE = "{{base}}bookmakers/" + NAME + "/";

    // Calls the bookmaker with the session kept in the app's parameters; then(response, body) gets the parsed body.
    function call(net, method, path, body, then) {
        var session = net.getParameter(NAME, "session");
        var options = {method: method, headers: {"Content-Type": "application/json", "X-Session": session ? String(session) : ""}};
        if (body) options.body = body;
        net.request({url: SITE + path, options: options}, function (response) {
            var parsed = null;
            try { parsed = response.data ? JSON.parse(response.data) : null; } catch (e) { parsed = null; }
            then(response, parsed);
        }, NAME);
    }

    function failure(fn, response, body) {
        var message = body && body.error ? body.error : (response.error ? response.error.message : "Unknown error");
        return {success: false, error: {message: String(message), "function": fn, type: "bookmaker"}, statusCode: response.statusCode};
    }

    // A call whose answer is the bookmaker's body as the reply's data.
    function simple(fn, method, path) {
        return function (net, user, body, callback) {
            call(net, method, path, body, function (response, parsed) {
                callback(response.success ? {success: true, data: parsed, statusCode: response.statusCode} : failure(fn, response, parsed));
            });
        };
    }

    // Deposit or withdraw: the bookmaker's cashier page asks the amount, then the money moves.
    function cashier(type) {
        return function (net, user, callback) {
            net.webView(SITE + "cashier?type=" + type, {title: type === "deposit" ? "Deposit" : "Withdraw"}, function (result) {
                var amount = null;
                try { amount = JSON.parse(result).amount; } catch (e) { amount = null; }
                if (!amount) {
                    callback({success: false, error: {message: "Cancelled", "function": type, type: "user"}});
                    return;
                }
                simple(type, "POST", type)(net, user, {amount: Number(amount)}, callback);
            });
        };
    }

    return {
        "default": {
            register: function (net, user, callback) {
                simple("register", "POST", "register")(net, user, {username: user.username, password: user.password,
                    email: user.email, currency: user.currency}, callback);
            },
            login: function login(net, user, callback, accept) {
                call(net, "POST", "login", {username: user.username, password: user.password, accept_terms: !!accept}, function (response, parsed) {
                    if (response.success && parsed && parsed.terms) {
                        // the bookmaker changed its terms: the app shows them, the user accepts ("true") or declines
                        net.openPopup("tac_change_notice", parsed.terms, function (answer) {
                            if (String(answer) === "true") login(net, user, callback, true);
                            else callback({success: false, error: {message: "Terms not accepted", "function": "login", type: "user"}});
                        });
                    } else if (response.success && parsed && parsed.session) {
                        net.setParameter(NAME, "session", parsed.session);
                        callback({success: true, data: {username: user.username}});
                    } else {
                        net.clearParameter(NAME, "session");
                        callback(failure("login", response, parsed));
                    }
                });
            },
            logout: function (net, user, callback) {
                call(net, "POST", "logout", null, function () {
                    net.clearCache(NAME);
                    callback({success: true, data: {username: user.username}});
                });
            },
            balance: function (net, user, callback) {
                simple("balance", "GET", "balance")(net, user, null, callback);
            },
            deposit: cashier("deposit"),
            withdraw: cashier("withdraw"),
            betHistory: function (net, user, dates, callback) {
                simple("betHistory", "GET", "history?from=" + encodeURIComponent(dates.dateFrom) + "&to=" + encodeURIComponent(dates.dateTo))(net, user, null, callback);
            },
            placeBet: function (net, user, order, callback) {
                simple("placeBet", "POST", "placebet")(net, user, order, callback);
            },
            betOdds: function (net, user, game, callback) {
                simple("betOdds", "GET", "odds?game=" + encodeURIComponent(game.gameId))(net, user, null, callback);
            },
            stream: function (net, user, gameId, callback) {
                simple("stream", "GET", "stream?game=" + encodeURIComponent(gameId))(net, user, null, callback);
            }
        }
    };
})();
