package robs.jinput;

/**
 * InputPollDispatcher notifies all listeners about controller polls and
 * thus gives controller retrievers the possibility to update their output
 * before a new poll cycle starts.
 *
 * @see InputPollListener
 */
public interface InputPollDispatcher {

    /**
     * Add the given listener to the list of all listeners which should be
     * notified of each poll cycle.
     * 
     * @param inputPollListener listener which should be notified of poll cycles
     */
    void addInputPollListener(InputPollListener inputPollListener);

    /**
     * Remove the given listener from the list managed by <code>this</code>.
     *
     * @param inputPollListener listener which should be notified of poll cycles
     */
    void removeInputPollListener(InputPollListener inputPollListener);

}
