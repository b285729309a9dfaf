package br.com.dravotro.taxi.drivermachine.util.tts;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * Builds a TextToSpeech and reports the result through the listener once the engine has started.
 */
public class TextToSpeechInitializer
{
    private TextToSpeechStartupListener callback;
    private TextToSpeech tts;
    private Context context;
    private Handler handler = null; 

    /**
     * Creates a new TextToSpeechInitializer with a locale and callback. 
     * 
     * @param context - the app calling on TextToSpeech (Usually via a call Activity.this). 
     * @param locale - language locale for TextToSpeech to attempt to work with. 
     * If work fails onFailedToInit callback is called.
     * @param callback - callback to have action for returning from in non UI thread. 
     */
    public TextToSpeechInitializer(Context context, final Locale locale, final String engine, TextToSpeechStartupListener callback)
    {
        this.callback = callback;
        this.context = context;
        createTextToSpeech(locale, engine);
    }

    /*
     * Calls on TextToSpeech. 
     */
    @SuppressWarnings("deprecation")
	private void createTextToSpeech(final Locale locale, final String engine)
    {
        // The engine-selecting constructor is used only from API 14 up and when an engine is
        // named; otherwise the default engine is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && engine != null)
        {
            tts = new TextToSpeech(context,
                    new TextToSpeech.OnInitListener()
                    {
                        public void onInit(int status)
                        {
                            if (status == TextToSpeech.SUCCESS)
                            {
                                setTextToSpeechSettings(locale);
                            }
                            else
                            {
                                callback.onFailedToInit();
                            }
                        }
                    }, engine);
        }
        else
        {
            tts = new TextToSpeech(context,
                    new TextToSpeech.OnInitListener()
                    {
                        public void onInit(int status)
                        {
                            if (status == TextToSpeech.SUCCESS)
                            {
                                setTextToSpeechSettings(locale);
                            }
                            else
                            {
                                callback.onFailedToInit();
                            }
                        }
                    });
        }
    }

    private void setTextToSpeechSettings(Locale locale)
    {
        // A null locale falls back to the device default.
        if (locale == null)
        {
            locale = Locale.getDefault();
        }

        // setLanguage is called only when the language is available, so onSuccessfulInit always
        // receives a configured engine.
        switch (tts.isLanguageAvailable(locale))
        {
        case TextToSpeech.LANG_MISSING_DATA:
            callback.onRequireLanguageData();
            break;
        case TextToSpeech.LANG_NOT_SUPPORTED:
            callback.onLanguageNotSupported();
            break;
        case TextToSpeech.LANG_COUNTRY_AVAILABLE:
        case TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE:
        case TextToSpeech.LANG_AVAILABLE:
            tts.setLanguage(locale);
            callback.onSuccessfulInit(tts);
            break;
        }
    }

    /**
     * (Only <em>after</em> the TextToSpeechStartupListener <code>onSuccessfulInit()</code> callback has been called.)
     * @param listener A listener to be called when an utterance has completed.
     */
    public void setOnUtteranceCompleted(TextToSpeech.OnUtteranceCompletedListener listener)
    {
        // tts is assigned in the constructor, but the listener is only useful after
        // onSuccessfulInit.
        tts.setOnUtteranceCompletedListener(listener);
    }

    /**
     * Opens Android intent for installation of speech information.
     * <p /> 
     * (The app needs <code>startActivity(intent)</code> access to context to fire intent up.)
     */
    public void installLanguageData()
    {
        Intent installIntent = new Intent();
        installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
        // Without an Activity context this needs FLAG_ACTIVITY_NEW_TASK, which is not set here.
        context.startActivity(installIntent);
    }
}
