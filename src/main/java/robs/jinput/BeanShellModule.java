package robs.jinput;

import bsh.EvalError;
import bsh.Interpreter;
import bsh.util.JConsole;

import java.awt.Container;
import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JFrame;

import net.java.games.input.Controller;

/**
 * Utility class for accessing bean shell capabilities.
 * Your application's classpath has to have the BeanShell library in it's classpath to use this class
 * or the inner workings of {@link robs.jinput.JInputTester JInputTester}.
 */
class BeanShellModule {

    /**
     * Global JFrame needed to handle BeanShell's JConsole.
     */
    private JFrame frame;

    /**
     * This is the BeanShell's Interpreter which will handle all user input and
     * output in the JConsole.
     */
    private Interpreter interpreter;

    /**
     * The console in which the user is working with a BeanShell.
     */
    private JConsole console;

    /**
     * Main thread for JConsole I/O handling.
     */
    private Thread thread;

    /**
     * Initialize the BeanShellModule. Set up the frame, the Interpreter and the JConsole.
     * Also do a basic namespace setup, i.e. importing libs needed to work with JInput
     * and adjusting Accessibility.
     *
     * @param title title of the JFrame associated with the BeanShell's JConsole.
     * @param controllers array of all controllers know do JInput.
     *                    this variable will be available to BeanShell scripts internally.
     * @throws IllegalStateException if an Error occurs while executing basic namespace setup.
     */
    BeanShellModule(String title, Controller[] controllers) {
        // Checked before any Swing or interpreter objects are built, so a null array creates
        // nothing.
        if (controllers == null) {
            throw new IllegalArgumentException ("controllers-Array does not exist!");
        }

        console = new JConsole();
        // The interpreter reads its input from and writes its output to this console.
        interpreter = new Interpreter(console);

        frame = new JFrame(title);
        // Size in pixels: 320 wide, 240 high.
        frame.setSize(320, 240);

        Container cp = frame.getContentPane();
        cp.setLayout(new GridLayout());
        cp.add(console);

        try {
            // Runs before the imports and the controllers binding so scripts can reach non-public
            // members.
            this.interpreter.eval("setAccessibility(true)");
            this.interpreter.eval("import net.java.games.util.plugins.*;");
            this.interpreter.eval("import net.java.games.input.*;");
            // Scripts see the array under the name "controllers".
            this.interpreter.set("controllers", controllers);
        } catch (EvalError ee) {
            // The EvalError is not chained, so only this message is reported.
            throw new IllegalStateException("setup of initial script environment failed.");
        }

        // The interpreter loop runs on its own thread, reading commands typed into the console.
        this.thread = new Thread(this.interpreter);
        // Daemon, so the blocked console loop does not keep the JVM alive on exit.
        this.thread.setDaemon(true);
        this.thread.start();
    }

    /**
     * Return the {@link bsh.util.JConsole console} associated with this
     * BeanShellModule.
     *
     * @return JConsole for use in swing applications
     */
    JComponent getConsole() {
        return this.console;
    }

    /**
     * Enable or disable the console.
     *
     * @param b enable console if true; disable console if false
     */
    void setEnabled(boolean b) {
        this.frame.setVisible(b);
    }

    /**
     * Dispose all resources associated with the BeanShellModule.
     * Note that this invalidates the whole module, it may not
     * be used anymore after a call to dispose().
     */
    void dispose() {
        setEnabled(false);
        // The interpreter thread is not stopped here; as a daemon it ends with the JVM.
        this.frame.dispose();
    }
    
    /**
     * Both classes must load; either one missing counts as unavailable.
     */
    static boolean isAvailable() {
    	try {
        	Thread.currentThread().getContextClassLoader().loadClass("bsh.Interpreter");
        	Thread.currentThread().getContextClassLoader().loadClass("bsh.util.JConsole");
    	}
    	catch (ClassNotFoundException cnfe) {
    		System.out.println("bsh not available");
    		return false;
    	}
    	
		System.out.println("bsh available");

		return true;
    }

}
