package co.mobiwise.library.radio;

/**
 * Stand-in for the radio-player library's listener, which no registry here serves: the callbacks
 * that {@link RadioManager} sends and MainActivity implements.
 */
public interface RadioListener {
    void onRadioLoading();

    void onRadioConnected();

    void onRadioStarted();

    void onRadioStopped();

    void onMetaDataReceived(String key, String value);

    void onError();
}
