/*
 * Stand-in for the JInput device library: written from this program's calls, not the library.
 */
package net.java.games.input;

import java.util.ArrayList;
import java.util.List;

/**
 * A virtual controller, read from a "controller" line of the devices file with the axis
 * and controller lines up to its "end".
 */
public class Controller {

    /**
     * Fields of the line: name, type, port type, port number.
     */
    private String[] fields;

    /**
     * Number of the port, from the fourth field.
     */
    private int portNumber;

    /**
     * Axes of this controller, in file order.
     */
    private List axes = new ArrayList();

    /**
     * Controllers nested in this one, in file order.
     */
    private List controllers = new ArrayList();

    /**
     * Create a controller from the fields of its line.
     *
     * @param fields the four fields of a "controller" line
     */
    Controller(String[] fields) {
        this.fields = fields;
        this.portNumber = Integer.parseInt(fields[3]);
    }

    /**
     * Return the name of this controller.
     *
     * @return the first field
     */
    public String getName() {
        return this.fields[0];
    }

    /**
     * Return the type of this controller.
     *
     * @return the second field
     */
    public String getType() {
        return this.fields[1];
    }

    /**
     * Return the type of port this controller is plugged into.
     *
     * @return the third field
     */
    public String getPortType() {
        return this.fields[2];
    }

    /**
     * Return the number of the port this controller is plugged into.
     *
     * @return the fourth field as a number
     */
    public int getPortNumber() {
        return this.portNumber;
    }

    /**
     * Return the axes of this controller; the same axis objects each time.
     *
     * @return the axes, in file order
     */
    public Axis[] getAxes() {
        return (Axis[]) this.axes.toArray(new Axis[this.axes.size()]);
    }

    /**
     * Return the controllers nested in this one; the same objects each time.
     *
     * @return the nested controllers, in file order
     */
    public Controller[] getControllers() {
        return (Controller[]) this.controllers.toArray(new Controller[this.controllers.size()]);
    }

    /**
     * Read the devices file again and take the values of this controller's polled axes and of
     * its nested controllers'; a file that no longer holds it, or can't be read, changes nothing.
     */
    public void poll() {
        // JInput's Controller.poll returns a boolean telling whether the device is still valid;
        // this stub returns nothing.
        try {
            Controller read = find(ControllerEnvironment.read(), this.getName());
            if (read != null) {
                this.update(read);
            }
        } catch (IllegalArgumentException iae) {
            // A file caught half written is read again at the next poll.
        }
    }

    /**
     * Add an axis read from the file.
     *
     * @param axis the axis
     */
    void add(Axis axis) {
        this.axes.add(axis);
    }

    /**
     * Add a nested controller read from the file.
     *
     * @param controller the nested controller
     */
    void add(Controller controller) {
        this.controllers.add(controller);
    }

    /**
     * Take the values of the same controller read again, axis by axis and nested controller by
     * nested controller in file order.
     *
     * @param read the controller read again
     */
    private void update(Controller read) {
        for (int i = 0; i < Math.min(this.axes.size(), read.axes.size()); i++) {
            ((Axis) this.axes.get(i)).update((Axis) read.axes.get(i));
        }
        for (int i = 0; i < Math.min(this.controllers.size(), read.controllers.size()); i++) {
            ((Controller) this.controllers.get(i)).update((Controller) read.controllers.get(i));
        }
    }

    /**
     * Find the first controller of the given name among the given ones and those nested in them.
     *
     * @param controllers where to look
     * @param name name of the controller
     * @return the controller, or null when none has that name
     */
    private static Controller find(Controller[] controllers, String name) {
        for (int i = 0; i < controllers.length; i++) {
            Controller found = controllers[i].getName().equals(name)
                    ? controllers[i] : find(controllers[i].getControllers(), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

}
