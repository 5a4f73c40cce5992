package robs.jinput;

/**
 * Listener interface for receiving events associated with input device polling.
 *
 * @see AxisTableModel
 */
public interface InputPollListener {

    /**
     * Invoked when the current controller has been polled.
     */
    void controllerPolled();

}
