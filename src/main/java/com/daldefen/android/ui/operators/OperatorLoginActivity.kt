/*
 * Hosts the operator login fragment and relays results to it. newIntent packs the operator and an
 * optional request code into extras. onCreate reads them back and, only on a fresh start, adds the
 * fragment over android.R.id.content. WebView results, close requests and the listed activity
 * request codes are all forwarded to that fragment.
 */
package com.daldefen.android.ui.operators

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.daldefen.android.ui.common.WebViewBaseFragment
import app.betting.model.Operator
import app.mvp.BaseActivity
import app.operators2.OperatorLoginFragment

class OperatorLoginActivity : BaseActivity(), WebViewBaseFragment.ResultCallback {

    companion object IntentFactory {
        fun newIntent(context: Context, operator: Operator, requestCode: Int? = 0): Intent {
            return Intent(context, OperatorLoginActivity::class.java).apply {
                putExtra("EXTRA_OPERATOR", operator)
                // Only a value above 0 later selects the factory that takes a request code; the
                // default 0 and any negative value fall back to the plain factory.
                putExtra("EXTRA_REQUEST_CODE", requestCode)
            }
        }
    }

    /**
     * Set in onCreate, on a first start or from the restored fragment after a recreation; the
     * callbacks below forward to it.
     */
    lateinit var fragment: OperatorLoginFragment

    override fun onResult(result: String, code: Int) {
        fragment.onResult(result, code)
    }

    override fun onClose() {
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // These three request codes go straight to the fragment, and any other code gets the
        // default handling.
        when (requestCode){
            3584,
            3586,
            3585 -> {
                fragment.onActivityResult(requestCode, resultCode, data)
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (allowDisplay().not()){
            return
        }
        // After a recreation the fragment manager restores the fragment it had, so adding another
        // one here would place two over the content.
        if (savedInstanceState == null) {
            val operator = intent.getSerializableExtra("EXTRA_OPERATOR") as Operator
            val requestCode = intent.getIntExtra("EXTRA_REQUEST_CODE", 0)
            fragment = if (requestCode > 0){
                OperatorLoginFragment.Factory.newInstance(operator, requestCode)
            } else {
                OperatorLoginFragment.Factory.newInstance(operator)
            }
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, fragment)
                .commit()
        } else {
            (supportFragmentManager.findFragmentById(android.R.id.content) as? OperatorLoginFragment)?.let {
                fragment = it
            }
        }

    }

}
