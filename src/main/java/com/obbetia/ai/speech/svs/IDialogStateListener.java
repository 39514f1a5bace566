/*
 * Callback through which a listener receives the dialog's new state.
 */
package com.obbetia.ai.speech.svs;

public interface IDialogStateListener {

    enum DialogState {
        IDLE,
        LISTENING,
        THINKING,
        SPEAKING
    }

    void onDialogStateChanged(DialogState state);
}
