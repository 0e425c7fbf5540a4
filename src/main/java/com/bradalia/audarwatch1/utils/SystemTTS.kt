/*
 * Shares one engine through getInstance. Start-up is asynchronous, so play before onInit keeps
 * only the latest text, and onInit speaks it once start-up succeeds. destroy shuts the engine down
 * and clears the instance, so the next getInstance builds a new one.
 */
package com.bradalia.audarwatch1.utils

import android.content.Context
import android.speech.tts.TextToSpeech
import java.util.Locale

/**
 * Speaks alarm texts with the system's text-to-speech engine.
 */
class SystemTTS private constructor(context: Context) : TextToSpeech.OnInitListener {

    private var ready = false
    private var pending: String? = null
    /**
     * Uses the application context, so the shared instance holds no activity.
     */
    private val textToSpeech = TextToSpeech(context.applicationContext, this)

    override fun onInit(status: Int) {
        if (status == TextToSpeech.SUCCESS) {
            textToSpeech.language = Locale.getDefault()
            ready = true
            pending?.let { play(it) }
            pending = null
        }
    }

    fun play(text: String) {
        if (ready) {
            // QUEUE_FLUSH cuts off any speech in progress; the text itself serves as the utterance
            // id.
            textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, text)
        } else {
            pending = text
        }
    }

    fun stop() {
        textToSpeech.stop()
    }

    fun destroy() {
        textToSpeech.stop()
        textToSpeech.shutdown()
        instance = null
    }

    companion object {
        private var instance: SystemTTS? = null

        fun getInstance(context: Context): SystemTTS =
                instance ?: SystemTTS(context).also { instance = it }
    }
}
