/*
 * Stand-in for the JInput device library: written from this program's calls, not the library.
 */
package net.java.games.input;

import java.awt.EventQueue;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * The controllers attached to this machine: those of the devices file, named by the system
 * property "jinput.devices" (default devices.txt in the working directory).
 */
public class ControllerEnvironment {

    /**
     * The environment made by the first call of {@link #getDefaultEnvironment}.
     */
    private static ControllerEnvironment defaultEnvironment;

    /**
     * Controllers now attached, in file order; replaced, never changed, when the file changes.
     */
    private volatile Controller[] controllers;

    /**
     * Listeners told of controllers plugged in or out.
     */
    private Vector listeners = new Vector();

    /**
     * Read the devices file and start following it on a daemon thread.
     */
    private ControllerEnvironment() {
        this.controllers = read();
        Thread follower = new Thread("devices file follower") {
            public void run() {
                follow();
            }
        };
        follower.setDaemon(true);
        follower.start();
    }

    /**
     * Return the environment of the devices file.
     *
     * @return the same environment each time
     */
    public static synchronized ControllerEnvironment getDefaultEnvironment() {
        if (defaultEnvironment == null) {
            defaultEnvironment = new ControllerEnvironment();
        }
        return defaultEnvironment;
    }

    /**
     * Return the controllers now attached.
     *
     * @return the top-level controllers of the devices file, in file order
     */
    public Controller[] getControllers() {
        return this.controllers;
    }

    /**
     * Add a listener to be told of controllers plugged in or out.
     *
     * @param listener the listener
     */
    public void addControllerListener(ControllerListener listener) {
        this.listeners.add(listener);
    }

    /**
     * Read the devices file again about twice a second; top-level controllers are matched by
     * name, and those that came or went are told to the listeners.
     */
    private void follow() {
        while (true) {
            try {
                Thread.sleep(500);
                Controller[] read = read();
                List left = new LinkedList(Arrays.asList(this.controllers));
                List added = new ArrayList();
                Controller[] now = new Controller[read.length];
                for (int i = 0; i < read.length; i++) {
                    now[i] = take(left, read[i].getName());
                    if (now[i] == null) {
                        now[i] = read[i];
                        added.add(read[i]);
                    }
                }
                this.controllers = now;
                tell(left, false);
                tell(added, true);
            } catch (InterruptedException ie) {
                return;
            } catch (IllegalArgumentException iae) {
                // A file caught half written is read again next time.
            }
        }
    }

    /**
     * Take the first controller of the given name out of the list.
     *
     * @param controllers where to look
     * @param name name of the controller
     * @return the controller taken, or null when none has that name
     */
    private static Controller take(List controllers, String name) {
        for (Iterator ite = controllers.iterator(); ite.hasNext();) {
            Controller controller = (Controller) ite.next();
            if (controller.getName().equals(name)) {
                ite.remove();
                return controller;
            }
        }
        return null;
    }

    /**
     * Tell each listener of each of the controllers on the AWT event thread, where Swing models
     * may be changed, one call an event, so that a listener that throws stops no other call.
     *
     * @param changed controllers plugged in or out
     * @param added true when they were plugged in, false when out
     */
    private void tell(List changed, final boolean added) {
        Object[] all = this.listeners.toArray();
        for (Iterator ite = changed.iterator(); ite.hasNext();) {
            final ControllerEvent event = new ControllerEvent((Controller) ite.next());
            for (int i = 0; i < all.length; i++) {
                final ControllerListener listener = (ControllerListener) all[i];
                EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        if (added) {
                            listener.controllerAdded(event);
                        } else {
                            listener.controllerRemoved(event);
                        }
                    }
                });
            }
        }
    }

    /**
     * Read the devices file. Each line is blank, a comment starting with '#',
     * "controller name | type | port type | port number",
     * "axis name | identifier | dead zone | analog | normalized | relative | value" (an axis of
     * the controller last opened), or "end", which closes the controller last opened; a
     * controller line before an "end" nests the controller in the one open.
     *
     * @return the top-level controllers, in file order; none when there is no file
     * @throws IllegalArgumentException naming the line that can't be read
     */
    static Controller[] read() {
        // JInput finds devices through its native plugins; this stub builds them from the text
        // file named here instead.
        String name = System.getProperty("jinput.devices", "devices.txt");
        List top = new ArrayList();
        LinkedList open = new LinkedList();
        BufferedReader in;
        try {
            in = new BufferedReader(new FileReader(name));
        } catch (IOException ioe) {
            return new Controller[0];
        }
        int number = 0;
        try {
            try {
                String line;
                while ((line = in.readLine()) != null) {
                    number++;
                    line = line.trim();
                    if (line.length() == 0 || line.startsWith("#")) {
                        continue;
                    }
                    String[] words = line.split("\\s+", 2);
                    String[] fields = words.length < 2 ? new String[0] : words[1].split("\\|", -1);
                    for (int i = 0; i < fields.length; i++) {
                        fields[i] = fields[i].trim();
                    }
                    if (words[0].equals("controller") && fields.length == 4) {
                        Controller controller = new Controller(fields);
                        if (open.isEmpty()) {
                            top.add(controller);
                        } else {
                            ((Controller) open.getLast()).add(controller);
                        }
                        open.addLast(controller);
                    } else if (words[0].equals("axis") && fields.length == 7 && !open.isEmpty()) {
                        ((Controller) open.getLast()).add(new Axis(fields));
                    } else if (line.equals("end") && !open.isEmpty()) {
                        open.removeLast();
                    } else {
                        throw new IllegalArgumentException("not a device line");
                    }
                }
            } finally {
                in.close();
            }
        } catch (IOException ioe) {
            throw new IllegalArgumentException(name + ": " + ioe.getMessage());
        } catch (IllegalArgumentException iae) {
            throw new IllegalArgumentException(name + " line " + number + ": " + iae.getMessage());
        }
        return (Controller[]) top.toArray(new Controller[top.size()]);
    }

}
