/*
 * Stand-in for the JInput device library: written from this program's calls, not the library.
 */
package net.java.games.input;

/**
 * Event naming a controller that was plugged in or out.
 */
public class ControllerEvent {

    /**
     * The controller that was added or removed.
     */
    private Controller controller;

    /**
     * Create an event for the given controller.
     *
     * @param controller the controller that was added or removed
     */
    ControllerEvent(Controller controller) {
        this.controller = controller;
    }

    /**
     * Return the controller that was added or removed.
     *
     * @return the controller of this event
     */
    public Controller getController() {
        return this.controller;
    }

}
