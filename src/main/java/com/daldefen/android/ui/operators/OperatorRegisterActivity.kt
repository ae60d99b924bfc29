/*
 * Signs the user up at an operator: the OperatorManager fetches generated account details from the
 * backend, runs the operator script's `register` (showing the pages it asks for), stores the new
 * account and logs in to it. The screen closes with RESULT_SUCCESS_LOGIN once that ends.
 */
package com.daldefen.android.ui.operators

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import app.App
import app.betting.PropertiesListener
import app.betting.PropertiesWebView
import app.betting.WebViewDispatcher
import app.betting.model.Operator
import app.mvp.BaseActivity
import app.operators2.OperatorWebViewFragment
import app.ui.helpers.setGone
import app.ui.helpers.setInvisible
import app.ui.helpers.setVisible
import com.daldefen.android.R
import com.daldefen.android.ui.common.WebViewBaseFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import logging.Logger

class OperatorRegisterActivity : BaseActivity(), WebViewBaseFragment.ResultCallback {

    companion object IntentFactory {
        fun createIntent(context: Context, operator: Operator): Intent {
            return Intent(context, OperatorRegisterActivity::class.java).apply {
                putExtra("EXTRA_OPERATOR", operator)
            }
        }
    }

    private lateinit var loadingLogo: View
    private lateinit var container: View
    private lateinit var webView: WebViewDispatcher
    private var subscription: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!allowDisplay()) {
            return
        }
        setContentView(R.layout.operator_deposit_withdrawal_activity)
        loadingLogo = findViewById(R.id.loading_logo)
        container = findViewById(R.id.web_view_container)

        val operator = intent.getSerializableExtra("EXTRA_OPERATOR") as Operator
        webView = WebViewDispatcher(object : PropertiesListener {
            override fun onProperties(propertiesWebView: PropertiesWebView) {
                runOnUiThread { showPage(propertiesWebView) }
            }
        }, operator.id)

        loadingLogo.setVisible()
        subscription = App.operatorsManager.relogOperator(operator, webView)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ success ->
                Toast.makeText(this, getString(if (success) R.string.operator_registered else R.string.operator_register_failed, operator.name), Toast.LENGTH_LONG).show()
                setResult(Activity.RESULT_OK, Intent().putExtra("RESULT_SUCCESS_LOGIN", success))
                finish()
            }, { error ->
                Logger.error(error, "Could not register at operator: $operator")
                Toast.makeText(this, getString(R.string.operator_register_failed, operator.name), Toast.LENGTH_LONG).show()
                finish()
            })
    }

    private fun showPage(propertiesWebView: PropertiesWebView) {
        loadingLogo.setGone()
        supportFragmentManager.beginTransaction()
            .replace(R.id.web_view_container, OperatorWebViewFragment.newInstance(propertiesWebView))
            .commit()
        if (propertiesWebView.visible == true) container.setVisible() else container.setInvisible()
    }

    override fun onResult(result: String, operatorId: Int) {
        webView.notifyCallback(result)
    }

    override fun onDestroy() {
        super.onDestroy()
        subscription?.dispose()
    }
}
