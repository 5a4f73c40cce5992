package robs.jinput;

import net.java.games.input.Controller;
import net.java.games.input.ControllerEnvironment;

/**
 * Java input test utility. This class provides a <em>very</em>
 * basic GUI for accessing data from all input devices known to JInput.
 */
public class JInputTester {

    /**
     * The {@link JInputTesterGui Gui} associated with <code>this</code>.
     */
    private JInputTesterGui gui;

    /**
     * Interpreter module for BeanShell,
     * used to execute BeanShell-Scripts.
     */
    private BeanShellModule beanShell;

    /**
     * Currently available controllers, as reported by the default
     * controller environment.
     */
    private Controller[] controllers;

    /**
     * Listmodel which holds all currently available controllers.
     * The gui will use this model to <em>display</em> the controller
     * metadata.
     *
     * @see ControllerListModel
     */
    private ControllerListModel clm;

    /**
     * Initialize the JInputTester.
     */
    public JInputTester() { 
    	// Fetched once; the list model and the BeanShell both start from this same array.
    	this.controllers = ControllerEnvironment.getDefaultEnvironment().getControllers();
    	this.clm = new ControllerListModel(this.controllers);

        // Only bsh.Interpreter is checked here, not the console class.
        if (this.isBeanShellAvailable()) {
            this.beanShell = new BeanShellModule("BeanShell for JInputTester", 
                                                 this.controllers);
            // Built only when the BeanShell module exists, so the gui gets a non-null console and
            // enables the menu.
            this.gui = new JInputTesterGui(this, this.clm, this.beanShell.getConsole());
        } else {
            this.gui = new JInputTesterGui(this, this.clm);
        }
        this.gui.show();
    }

    /**
     * Main method. Initialize application.
     *
     * @param args whatever you <em>want</em> ... it's <em>not</em> used here.
     */
    public static void main(String[] args) {
        // The class name is a string, so a missing JInput jar shows here as a message, not as a
        // linkage error from later code.
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        try {
            cl.loadClass("net.java.games.input.ControllerEnvironment");
        } catch (ClassNotFoundException cnfe) {
            System.out.println("JInput is not accessable through the application's classpath.");
            System.out.println("Check whether jinput.jar is located in the same directory as");
            System.out.println("jinputtester.jar.");
            System.out.println("Please keep in mind that jutils.jar is required for JInput as well.");
            // Exits with status -1 before any JInput class is touched.
            System.exit(-1);
        }

        new JInputTester();
    }

    /**
     * Disposes all resources used by <code>this</code> and
     * terminates Virtual Machine.
     */
    void exit() {
        // Stops polling after the window is gone; System.exit ends the daemon console thread.
        this.gui.dispose();
        this.clm.dispose();
        if (this.beanShell != null) {
            this.beanShell.dispose();
        }
        System.exit(0);
    }

    /**
     * Enable or disable BeanShell Console.
     * @param b enable console if <code>true</code>, disable console if <code>false</code>.
     */
    void setBeanShellConsoleEnabled(boolean b) {
        // Throws NullPointerException if the module was never created; the gui disables the menu
        // in that case.
        this.beanShell.setEnabled(b);
    }

    /**
     * Checks whether the BeanShell library - bsh.jar - is available in
     * the application's classpath.
     *
     * @return true if bsh.jar is found, false otherwise
     */
    private boolean isBeanShellAvailable() {
        try {
            Thread.currentThread().getContextClassLoader().loadClass("bsh.Interpreter");
        } catch (ClassNotFoundException cnfe) {
            return false;
        }
        return true;
    }

}
