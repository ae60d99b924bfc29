/*
 * Adapts the platform speech recognizer's callbacks to a three-method listener. Every callback is
 * logged, but only readiness, the first recognized phrase and errors reach the wrapped listener.
 */
package speech

import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.SpeechRecognizer
import logging.Logger

class SpeechRecognitionListener(private val listener: SpeechResultListener) : RecognitionListener {

    interface SpeechResultListener {
        fun onReady() = showMicOn()
        fun onResult(text: String) = onSearchQueryChanged(text)
        fun onError() = showMicOff()

        fun showMicOn()

        fun onSearchQueryChanged(searchQuery: String)

        fun showMicOff()
    }

    override fun onBeginningOfSpeech() {
        Logger.log("onBeginningOfSpeech")
    }

    override fun onBufferReceived(bs: ByteArray?) {
        Logger.log("onBufferReceived")
    }

    override fun onEndOfSpeech() {
        Logger.log("onEndOfSpeech")
    }

    override fun onError(errorCode: Int) {
        Logger.log("onError: $errorCode")
        // The error code is only logged, so the wrapped listener learns that recognition failed
        // but not why.
        listener.onError()
    }

    override fun onEvent(eventType: Int, params: Bundle?) {
        Logger.log("onBeginningOfSpeech")
    }

    override fun onPartialResults(partialResults: Bundle?) {
        Logger.log("onPartialResults")
    }

    override fun onReadyForSpeech(params: Bundle?) {
        Logger.log("onReadyForSpeech")
        listener.onReady()
    }

    override fun onResults(results: Bundle) {
        Logger.log("onResults:")
        val matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
        // A null or empty match list sends no callback at all, so the wrapped listener gets
        // neither a result nor an error. Otherwise only the first entry is passed on.
        if (!matches.isNullOrEmpty()) {
            listener.onResult(matches[0])
        }
    }

    override fun onRmsChanged(rmsdB: Float) {
        Logger.log("onRmsChanged")
    }
}
