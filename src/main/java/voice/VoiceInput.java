package voice;

import android.content.Context;
import android.speech.SpeechRecognizer;

/**
 * Speech input of the device.
 */
public final class VoiceInput {

    /**
     * Only static helpers; it is never instantiated.
     */
    private VoiceInput() {
    }

    /**
     * @return true when the device can recognise speech
     */
    public static boolean isAvailable(Context context) {
        return SpeechRecognizer.isRecognitionAvailable(context);
    }
}
