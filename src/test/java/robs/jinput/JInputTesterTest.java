package robs.jinput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import net.java.games.input.Controller;
import net.java.games.input.ControllerEnvironment;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Tests of the jobs, through JInputTester as main joins it, on a devices file written here.
 */
public class JInputTesterTest {

    /**
     * Devices file at the start of each test: a controller with axes and two nested
     * controllers, one of them without axes, and a controller without axes.
     */
    private static final String DEVICES = "controller Pad | gamepad | usb | 2\n"
            + "axis X | x | 0.1 | true | true | false | 0.5\n"
            + "axis Fire | trigger | 0 | false | false | false | 0\n"
            + "controller Light | led | usb | 2\nend\n"
            + "controller Motor | rumbler | usb | 2\n"
            + "axis Strength | rz | 0 | true | true | false | 0\nend\n"
            + "end\n"
            + "controller Keys | keyboard | ps2 | 0\nend\n";

    /**
     * The devices file, named before the environment first reads it.
     */
    private static File devices;

    /**
     * A condition waited for.
     */
    private abstract static class Condition {

        /**
         * @return true once the condition holds
         */
        abstract boolean holds() throws Exception;
    }

    /**
     * Write the devices file and point the environment at it.
     */
    @BeforeClass
    public static void writeDevices() throws Exception {
        devices = File.createTempFile("devices", ".txt");
        // Only the file is removed at exit; the ".new" file made by write is always renamed onto
        // it.
        devices.deleteOnExit();
        write(DEVICES);
        // The environment is made once per JVM, on the first getDefaultEnvironment call, so the
        // property is set here before any test starts the program.
        System.setProperty("jinput.devices", devices.getPath());
    }

    /**
     * Close the windows of a test, stop their polling and put the devices file back, waiting
     * until the environment has both controllers again.
     */
    @After
    public void closeWindows() throws Exception {
        Frame[] frames = Frame.getFrames();
        for (int i = 0; i < frames.length; i++) {
            // The list model is disposed before its frame so that its polling stops and cannot
            // read the devices file during later tests.
            List lists = collect(frames[i], JList.class, new ArrayList());
            if (!lists.isEmpty()) {
                ((ControllerListModel) ((JList) lists.get(0)).getModel()).dispose();
            }
            frames[i].dispose();
        }
        // Tests rewrite the devices file; the follower thread rereads it only every 500 ms, so the
        // next test would otherwise start with the wrong controllers.
        write(DEVICES);
        waitFor(new Condition() {
            boolean holds() {
                return ControllerEnvironment.getDefaultEnvironment().getControllers().length == 2;
            }
        });
    }

    /**
     * Replace the devices file at once, so that it is never read half written.
     */
    private static void write(String text) throws Exception {
        File next = new File(devices.getPath() + ".new");
        FileWriter out = new FileWriter(next);
        out.write(text);
        out.close();
        // The rename swaps the whole file in one step. A reader catching a half-written file could
        // fail, or could read a shorter file that is still valid and then report wrong
        // controllers.
        assertTrue(next.renameTo(devices));
    }

    /**
     * Start the program as main does and return its window.
     */
    private static JFrame start() {
        // The constructor shows the window as main does, but without main's class path checks.
        new JInputTester();
        return window();
    }

    /**
     * Return the program's window.
     */
    private static JFrame window() {
        Frame[] frames = Frame.getFrames();
        for (int i = 0; i < frames.length; i++) {
            // Windows of earlier tests are disposed and so no longer showing; only the current one
            // matches.
            if (frames[i].isShowing() && "JInputTester".equals(frames[i].getTitle())) {
                return (JFrame) frames[i];
            }
        }
        throw new AssertionError("no JInputTester window");
    }

    /**
     * Add to the list the given component and those inside it that are of the given type.
     */
    private static List collect(Component component, Class type, List into) {
        if (type.isInstance(component)) {
            into.add(component);
        }
        if (component instanceof Container) {
            Component[] children = ((Container) component).getComponents();
            for (int i = 0; i < children.length; i++) {
                collect(children[i], type, into);
            }
        }
        return into;
    }

    /**
     * Return the first component of the given type in the given one.
     */
    private static Component find(Component component, Class type) {
        return (Component) collect(component, type, new ArrayList()).get(0);
    }

    /**
     * Select the controller at the given index in the window's list, as a click does.
     */
    private static void select(final JFrame frame, final int index) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ((JList) find(frame, JList.class)).setSelectedIndex(index);
            }
        });
    }

    /**
     * Wait up to five seconds for the condition.
     */
    private static void waitFor(Condition condition) throws Exception {
        // 100 tries × 50 ms gives at most 5 seconds.
        for (int i = 0; i < 100 && !condition.holds(); i++) {
            Thread.sleep(50);
        }
        // The final check repeats the condition, so a timeout fails the test instead of passing
        // quietly.
        assertTrue(condition.holds());
    }

    /**
     * Run a class in a child JVM and return its exit status and output.
     */
    private static Object[] runChild(String classPath, String mainClass) throws Exception {
        ProcessBuilder builder = new ProcessBuilder(new String[] {
            System.getProperty("java.home") + "/bin/java", "-cp", classPath,
            "-Djinput.devices=" + devices.getPath(), mainClass });
        // Error output is merged in, so the message printed by main is captured whichever stream
        // it goes to.
        Process process = builder.redirectErrorStream(true).start();
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        InputStream in = process.getInputStream();
        // The output is read to the end before waitFor, so the child never blocks on a full pipe.
        for (int b = in.read(); b != -1; b = in.read()) {
            output.write(b);
        }
        return new Object[] { new Integer(process.waitFor()), output.toString() };
    }

    /**
     * Start the program in this JVM and close its window: the child's part of the exit test.
     */
    public static void main(String[] args) throws Exception {
        JInputTester.main(args);
        final Frame frame = window();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The event is dispatched on the event thread, as a real close would be.
                frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
            }
        });
        // If closing has not ended the JVM within 10 seconds, status 3 makes closingWindowExits
        // fail.
        Thread.sleep(10000);
        System.exit(3);
    }

    /**
     * Job 1 and 3: the window opens and lists the file's controllers in file order.
     */
    @Test
    public void startListsControllersOfTheFile() throws Exception {
        JFrame frame = start();
        assertEquals(640, frame.getWidth());
        assertEquals(480, frame.getHeight());
        JList list = (JList) find(frame, JList.class);
        // Only top-level controllers are listed: Light and Motor, nested in Pad, are not.
        assertEquals(2, list.getModel().getSize());
        assertEquals("Pad", list.getModel().getElementAt(0));
        assertEquals("Keys", list.getModel().getElementAt(1));
    }

    /**
     * Job 4: a selected controller shows its properties, its axes and its nested controllers.
     */
    @Test
    public void selectedControllerShowsPanel() throws Exception {
        JFrame frame = start();
        select(frame, 0);
        // The fields hold name, type, port type and port number, in that order.
        List fields = collect(frame, JTextField.class, new ArrayList());
        assertEquals("Pad", ((JTextField) fields.get(0)).getText());
        assertEquals("gamepad", ((JTextField) fields.get(1)).getText());
        assertEquals("usb", ((JTextField) fields.get(2)).getText());
        assertEquals("2", ((JTextField) fields.get(3)).getText());
        // Pad and its two nested controllers; Light has no axes, so only two tables.
        assertEquals(3, collect(frame, ControllerPanel.class, new ArrayList()).size());
        List tables = collect(frame, JTable.class, new ArrayList());
        assertEquals(2, tables.size());
        JTable table = (JTable) tables.get(0);
        String[] names = { "index", "name", "id", "data", "dead zone", "analog", "normalized",
                           "relative", "polling" };
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], table.getColumnName(i));
        }
        assertEquals(2, table.getRowCount());
        // Row 1 is Fire, and column 2 is its identifier.
        assertEquals("trigger", table.getValueAt(1, 2));
        // Column 4 is the dead zone of X, the third field of its line.
        assertEquals(new Float(0.1f), table.getValueAt(0, 4));

        select(frame, 1);
        // Keys has neither axes nor nested controllers, so only its own panel shows.
        assertEquals(1, collect(frame, ControllerPanel.class, new ArrayList()).size());
        assertTrue(collect(frame, JTable.class, new ArrayList()).isEmpty());
    }

    /**
     * Job 5: a value changed in the file reaches the data column through the polling timer.
     */
    @Test
    public void dataFollowsTheFile() throws Exception {
        JFrame frame = start();
        select(frame, 0);
        final JTable table = (JTable) find(frame, JTable.class);
        // "false | 0.5" occurs only at the end of X's line, so only X's value changes.
        write(DEVICES.replaceAll("false \\| 0.5", "false | 0.9"));
        waitFor(new Condition() {
            boolean holds() {
                return new Float(0.9f).equals(table.getValueAt(0, 3));
            }
        });
    }

    /**
     * Job 6: an unchecked axis keeps its value while the others are polled, a checked one
     * follows again, and only the polling column can be set.
     */
    @Test
    public void pollingSwitch() throws Exception {
        JFrame frame = start();
        select(frame, 0);
        final JTable table = (JTable) find(frame, JTable.class);
        // Column 8 is polling; row 0 is X.
        table.setValueAt(Boolean.FALSE, 0, 8);
        // The second replacement sets both Fire and Strength to 1. Fire still polls, so once Fire
        // shows 1 a poll has run after the write, and X still at 0.5 shows that its polling is
        // off.
        write(DEVICES.replaceAll("false \\| 0.5", "false | 0.9").replaceAll("false \\| 0\n", "false | 1\n"));
        waitFor(new Condition() {
            boolean holds() {
                return new Float(1f).equals(table.getValueAt(1, 3));
            }
        });
        assertEquals(new Float(0.5f), table.getValueAt(0, 3));
        assertEquals(Boolean.FALSE, table.getValueAt(0, 8));

        // With polling back on, X takes 0.9 at the next poll.
        table.setValueAt(Boolean.TRUE, 0, 8);
        waitFor(new Condition() {
            boolean holds() {
                return new Float(0.9f).equals(table.getValueAt(0, 3));
            }
        });

        for (int i = 0; i < table.getColumnCount(); i++) {
            assertEquals(i == 8, table.isCellEditable(0, i));
        }
        try {
            // The model is called directly, since JTable.setValueAt would refuse a cell that is
            // not editable. The data column must throw IllegalStateException and keep its value.
            table.getModel().setValueAt(new Float(0f), 0, 3);
            fail("data column set");
        } catch (IllegalStateException expected) {
            assertEquals(new Float(0.9f), table.getValueAt(0, 3));
        }
    }

    /**
     * Job 7: a controller added to the file joins the list, and a removed one leaves it.
     */
    @Test
    public void plugAndUnplug() throws Exception {
        final JList list = (JList) find(start(), JList.class);
        // The new controller goes at the end of the file, so it is listed at index 2.
        write(DEVICES + "controller Stick | stick | usb | 3\nend\n");
        waitFor(new Condition() {
            boolean holds() {
                return list.getModel().getSize() == 3;
            }
        });
        assertEquals("Stick", list.getModel().getElementAt(2));
        // Only Keys is left in the file, so Pad is removed and Keys moves to index 0.
        write(DEVICES.substring(DEVICES.indexOf("controller Keys")));
        waitFor(new Condition() {
            boolean holds() {
                return list.getModel().getSize() == 1;
            }
        });
        assertEquals("Keys", list.getModel().getElementAt(0));
    }

    /**
     * Job 8: the console shows in its frame each time it is toggled on, and its scripts see the
     * controllers; a wrong script gives BeanShell's error and the console goes on.
     */
    @Test
    public void beanShellConsoleToggles() throws Exception {
        final JCheckBoxMenuItem item = (JCheckBoxMenuItem) start().getJMenuBar().getMenu(0)
                .getItem(0);
        Runnable click = new Runnable() {
            public void run() {
                item.doClick();
            }
        };
        // Three clicks turn the console on, off and on again, which checks that it shows again
        // after being hidden.
        SwingUtilities.invokeAndWait(click);
        SwingUtilities.invokeAndWait(click);
        SwingUtilities.invokeAndWait(click);
        Frame console = null;
        Frame[] frames = Frame.getFrames();
        for (int i = 0; i < frames.length; i++) {
            if ("BeanShell for JInputTester".equals(frames[i].getTitle()) && frames[i].isShowing()) {
                console = frames[i];
            }
        }
        final JTextComponent text = (JTextComponent) find(find(console, bsh.util.JConsole.class),
                                                          JTextComponent.class);
        // "Pad2" appears only if the variable controllers holds the two top-level controllers, Pad
        // first.
        type(text, "print(controllers[0].getName() + controllers.length);");
        waitFor(new Condition() {
            boolean holds() {
                return text.getText().indexOf("Pad2") >= 0;
            }
        });
        // The bad line is followed by a good one; "afterwards" appearing shows that the console
        // still runs scripts after an error.
        type(text, "nosuch();");
        type(text, "print(\"after\" + \"wards\");");
        waitFor(new Condition() {
            boolean holds() {
                return text.getText().indexOf("afterwards") >= 0;
            }
        });
        assertTrue(text.getText().indexOf("// Error: ") >= 0);
    }

    /**
     * Type a line into the console and press enter.
     */
    private static void type(final JTextComponent text, final String line) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The caret moves to the end so the line is typed after the prompt and not into
                // earlier output.
                text.setCaretPosition(text.getDocument().getLength());
                text.replaceSelection(line);
                long now = System.currentTimeMillis();
                // Both the press and the release of Enter are sent, as a real key would send them.
                text.dispatchEvent(new KeyEvent(text, KeyEvent.KEY_PRESSED, now, 0,
                                                KeyEvent.VK_ENTER, '\n'));
                text.dispatchEvent(new KeyEvent(text, KeyEvent.KEY_RELEASED, now, 0,
                                                KeyEvent.VK_ENTER, '\n'));
            }
        });
    }

    /**
     * Job 9: without BeanShell on the class path the program opens with the menu disabled.
     */
    @Test
    public void noBeanShellDisablesMenu() throws Exception {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        // This loader hides every bsh class. The test therefore relies on the program finding
        // BeanShell through the context class loader.
        Thread.currentThread().setContextClassLoader(new ClassLoader(loader) {
            protected Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (name.startsWith("bsh.")) {
                    throw new ClassNotFoundException(name);
                }
                return super.loadClass(name, resolve);
            }
        });
        try {
            assertFalse(start().getJMenuBar().getMenu(0).isEnabled());
        } finally {
            // The loader is restored even on failure, so later tests see BeanShell again.
            Thread.currentThread().setContextClassLoader(loader);
        }
    }

    /**
     * Job 2: without JInput on the class path main prints its message and exits with 255.
     */
    @Test
    public void jinputMissingExits() throws Exception {
        // This path holds only the program's own classes, without JInput or BeanShell.
        File classes = new File(JInputTester.class.getProtectionDomain().getCodeSource()
                .getLocation().toURI());
        Object[] result = runChild(classes.getPath(), "robs.jinput.JInputTester");
        assertEquals("JInput is not accessable through the application's classpath.\n"
                + "Check whether jinput.jar is located in the same directory as\n"
                + "jinputtester.jar.\n"
                + "Please keep in mind that jutils.jar is required for JInput as well.\n",
                result[1]);
        assertEquals(new Integer(255), result[0]);
    }

    /**
     * Job 10: closing the window ends the program with status 0.
     */
    @Test
    public void closingWindowExits() throws Exception {
        Object[] result = runChild(System.getProperty("java.class.path"),
                                   JInputTesterTest.class.getName());
        // The child's output is the failure message, so a failing run shows what the child
        // printed.
        assertEquals((String) result[1], new Integer(0), result[0]);
    }

    /**
     * BeanShellModule refuses a missing controllers array.
     */
    @Test(expected = IllegalArgumentException.class)
    public void beanShellNeedsControllers() {
        // The cast makes the null an argument of type Controller[], which picks that constructor.
        new BeanShellModule("BeanShell", (Controller[]) null);
    }

}
