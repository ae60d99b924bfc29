/*
 * Shows an operator information screen with a title, a description and a logo that cycles through
 * operator images. The presenter, built in createPresenter from the checked operators manager,
 * calls showTeams with image URLs. After that, each tick of the shared TickHolder subject loads
 * the next URL into logoView with Picasso, wrapping back to the first after the last. The
 * subscription is kept so that onDestroy can stop the rotation.
 */
package com.daldefen.android.ui.operators

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.daldefen.android.R
import com.squareup.picasso.Picasso
import app.App
import app.appName
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject
import app.mvp.BaseActivity2
import app.mvp.PickerView
import app.mvp.TeamsView
import app.operators2.OperatorListSource
import java.util.concurrent.TimeUnit

class OperatorInfoActivity : BaseActivity2<TeamsView, PickerView>(), TeamsView {

    private lateinit var logoView: ImageView
    private lateinit var titleView: TextView
    private lateinit var descriptionView: TextView
    private lateinit var doneButton: Button

    private var subscription: Disposable? = null

    // Shared 500 ms tick used to rotate the operator logos.
    object TickHolder {
        /**
         * As a PublishSubject it replays nothing, so a new subscriber only sees ticks emitted
         * after it subscribes.
         */
        val subject = PublishSubject.create<Long>()

        init {
            // This runs once, on first access to TickHolder, and from then on forwards each
            // interval value into subject.
            Observable.interval(500L, TimeUnit.MILLISECONDS).subscribe(TickForwarder)
        }

        object TickForwarder : Consumer<Long> {
            override fun accept(t: Long) {
                subject.onNext(t)
            }
        }
    }

    override fun createPresenter() = OperatorInfoPresenter(OperatorListSource(App.operatorsManager))

    override fun showTeams(urls: List<String>) {
        var index = 0
        // index is captured by the lambda and advanced after each load. With three URLs the ticks
        // load 0, 1, 2, then index 3 is reset to 0, so each logo stays about 500 ms. Loading is
        // moved to the main thread because Picasso's into() must run there.
        subscription?.dispose()
        subscription = TickHolder.subject.observeOn(AndroidSchedulers.mainThread()).subscribe {
            val url = if (index >= urls.size) {
                index = 0
                urls[index]
            } else {
                urls[index]
            }
            Picasso.get()
                .load(url)
                .into(logoView)
            index++
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When allowDisplay refuses, setup stops before the layout is set or any view is bound.
        if (allowDisplay().not()) {
            return
        }
        setContentView(R.layout.operator_info_activity)

        logoView = findViewById(R.id.operator_info_logos)

        titleView = findViewById(R.id.title_information)
        titleView.text = getString(R.string.operator_info_title_information, appName)

        descriptionView = findViewById(R.id.description)
        descriptionView.text = getString(R.string.operator_info_information, appName)

        doneButton = findViewById(R.id.button_done)
        doneButton.setOnClickListener {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops only this screen's rotation; the shared tick source keeps running.
        subscription?.dispose()
    }
}
