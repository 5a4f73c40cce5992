/*
 * Stand-in for the JInput device library: written from this program's calls, not the library.
 */
package net.java.games.input;

/**
 * Told when a controller is plugged in or out.
 */
public interface ControllerListener {

    /**
     * Invoked when a controller appears in the devices file.
     *
     * @param controllerEvent names the controller that was added
     */
    void controllerAdded(ControllerEvent controllerEvent);

    /**
     * Invoked when a controller leaves the devices file.
     *
     * @param controllerEvent names the controller that was removed
     */
    void controllerRemoved(ControllerEvent controllerEvent);

}
