package robs.jinput;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.JPanel;
import javax.swing.Timer;

import net.java.games.input.Controller;
import net.java.games.input.ControllerEnvironment;
import net.java.games.input.ControllerEvent;
import net.java.games.input.ControllerListener;

/**
 * Utility class for managing the actual JList-Item in
 * {@link JInputTester the main application}.
 */
class ControllerListModel extends AbstractListModel
        implements ControllerListener, InputPollDispatcher {

    /**
     * Polling interval in ms. This value is used to calculate the delay necessary
     * between two polling events.
     */
    private static final int POLLING_INTERVAL = 50;

    /**
     * List of all listeners which have to be notified on each poll cycle.
     *
     * @see #dispatchInputPolled
     */
    private List inputPollList;

    /**
     * List of available controllers - this list contains all currently active controllers.
     */
    private List controllerList;

    /**
     * Currently selected controller. A <code>null</code> value indicates
     * that no controller has been selected.
     *
     * @see #controllerSelected
     */
    private Controller selectedController;

    /**
     * Utility task that will be executed at {@link #POLLING_INTERVAL POLLING_INTERVAL} ms
     * to cause a {@link #selectedController} state refresh.
     */
    private Timer timer;

    /**
     * Initialize ControllerListModel to manage the list of all controllers.
     *
     * @param controllers array of controllers
     */
    ControllerListModel(Controller[] controllers) {
        this.inputPollList = new LinkedList();
        this.controllerList = new LinkedList();

        for (int i = 0; i < controllers.length; i++) {
            this.controllerList.add(controllers[i]);
        }
        // Registered here, not in JInputTester, whose linking must not load JInput's classes.
        ControllerEnvironment.getDefaultEnvironment().addControllerListener(this);

        // A Swing Timer fires on the event dispatch thread, so polling and the table updates it
        // triggers happen there too.
        this.timer = new Timer(ControllerListModel.POLLING_INTERVAL,
                               new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // Nothing is polled until a controller has been selected in the list.
                if (ControllerListModel.this.selectedController != null) {
                    ControllerListModel.this.selectedController.poll();
                    // Listeners are told after poll() returns, so they read the new values.
                    dispatchInputPolled();
                }
            }
        });
        // Starts at once and keeps firing until dispose() stops it.
        this.timer.start();
    }

    /**
     * Return the name of the controller at the given index.
     *
     * @return name of the controller at the given index
     * @see javax.swing.ListModel#getElementAt
     */
    public Object getElementAt(int index) {
        return ((Controller) this.controllerList.get(index)).getName();
    }

    /**
     * Return the current amount of available controllers.
     *
     * @return amount of controllers
     * @see javax.swing.ListModel#getSize
     */
    public int getSize() {
        return this.controllerList.size();
    }

    /**
     * Add the given controller to the internal list of controllers
     * and notify all listeners of the updated list model.
     *
     * @param controllerEvent event object, containing the added controller
     * @see net.java.games.input.ControllerListener#controllerAdded
     */
    public void controllerAdded(ControllerEvent controllerEvent) {
        // Taken before the add, so it is the index the new controller lands at.
        int index = this.controllerList.size();
        this.controllerList.add(controllerEvent.getController());
        fireIntervalAdded(controllerEvent, index, index);
    }

    /**
     * Remove the given controller to the internal list of controllers.
     * and notify all listeners of the updated list model.
     *
     * @param controllerEvent event object, containing the removed controller
     * @see net.java.games.input.ControllerListener#controllerRemoved
     */
    public void controllerRemoved(ControllerEvent controllerEvent) {
        Controller removedController = controllerEvent.getController();
        // Taken before removing; for a controller not in the list this is -1 and the event is
        // still fired with it.
        int index = this.controllerList.indexOf(removedController);

        // Removes the first equal entry only.
        this.controllerList.remove(removedController);
        fireIntervalRemoved(controllerEvent, index, index);
    }

    /**
     * This method is called by an {@link JInputTesterGui Gui}
     * listening to changes of the list model stored
     * by an instance of <code>this</code>.
     * It is used to initialize the layout of the main window
     * with the current list model to show metadata about
     * the currently selected controller.
     *
     * @param index of the controller which has been selected
     * @param componentsPanel panel containing the representation of the current selection
     * @see JInputTesterGui#deviceListValueChanged
     */
    void controllerSelected(int index, JPanel componentsPanel) {
        // Polling switches to this controller on the next timer tick; an index of -1 throws here.
        this.selectedController = (Controller) this.controllerList.get(index);
        // The old panel's table models are dropped before the new panel registers its own.
        this.inputPollList.clear();
        ControllerPanel cp = new ControllerPanel(this.selectedController,
                                                 this);
        // The old panel is dropped from view; the caller must revalidate to lay out the new one.
        componentsPanel.removeAll();
        componentsPanel.add(cp);
    }

    /**
     * Add to the listener stored in <code>this</code>.
     *
     * @param inputPollListener changed listener
     * @see InputPollDispatcher#addInputPollListener
     */
    public void addInputPollListener(InputPollListener inputPollListener) {
        this.inputPollList.add(inputPollListener);
    }

    /**
     * Methods removes the given listener from the stored input poll listener list
     *
     * @see InputPollDispatcher#removeInputPollListener
     */
    public void removeInputPollListener(InputPollListener inputPollListener) {
        this.inputPollList.remove(inputPollListener);
    }

    /**
     * Dispatch an <code>inputPolled</code> event to all listeners
     * stored in the list model.
     */
    private void dispatchInputPolled() {
        // Runs on the timer thread; adding or removing a listener from inside controllerPolled
        // would break this iteration.
        Iterator ite = this.inputPollList.iterator();
        while (ite.hasNext()) {
            InputPollListener ipl = (InputPollListener) ite.next();
            ipl.controllerPolled();
        }
    }

    /**
     * Disposes all resources associated with <code>this</code>.
     * Note that the ControllerListModel cannot be used anymore
     * after this method has been called!
     */
    void dispose() {
        // Stops polling only; registered listeners and the list are left as they are.
        this.timer.stop();
    }

}
