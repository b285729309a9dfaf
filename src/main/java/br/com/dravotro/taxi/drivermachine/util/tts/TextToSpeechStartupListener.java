package br.com.dravotro.taxi.drivermachine.util.tts;

import android.speech.tts.TextToSpeech;

/**
 * Handle callbacks from the TextToSpeechInitializer. 
 */
public interface TextToSpeechStartupListener
{
    /**
     * Running updates must occur on a UI thread or they will not occur. 
     * 
     * @param tts provided from TextToSpeech after successful initialization. 
     */
    public void onSuccessfulInit(TextToSpeech tts);

    /**
     * Failure means there is no text to speech support. No point in starting a thread to retry the attempt. 
     */
    public void onFailedToInit();

    /**
     * Languages are unreliably at times. They tend to change and disappear. 
     */
    public void onLanguageNotSupported();

    /**
     * Missing data for this language when launching app. 
     */
    public void onRequireLanguageData();
}
