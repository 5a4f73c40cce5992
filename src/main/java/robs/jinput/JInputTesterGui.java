package robs.jinput;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BoxLayout;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * JInputTester graphical user interface class.
 * Depends on {@link ControllerListModel} for a consistent device data model.
 */
public class JInputTesterGui extends JFrame {

    /**
     * Reference to {@link ControllerListModel}, used as a listmodel for the task of
     * listing all available controllers.
     *
     * @see #deviceList
     */
    private ControllerListModel listModel;

    /**
     * Instance of <code>this</code> application's main class.
     * <code>this</code> is used to forward close and beanshell enabling operations.
     */
    private JInputTester app;

    /**
     * User interface component which receives input from the BeanShell and pushes it
     * to the scripting engine.
     */
    private JComponent console;

    private JCheckBoxMenuItem beanShellCheckBoxMenuItem;
    private JMenu beanShellMenu;
    private JPanel componentsPanel;
    private JList deviceList;
    private JPanel devicesPanel;
    private JPanel infoPanel;
    private JLabel devicesLabel;
    private JScrollPane deviceListScrollPane;
    private JScrollPane componentsScrollPane;
    private JMenuBar menuBar;

    /**
     * Initialize a JInputTesterGui without a BeanShellModule.
     * This is used in environments where bsh library is not available in the
     * classpath.
     *
     * @param app corresponding {@link JInputTester} object
     * @param listModel used as list model for the device
     *                  listing -- and as an forwarder for device events
     */
    public JInputTesterGui(JInputTester app,
                           ControllerListModel listModel) {
        // A null console disables the BeanShell menu.
        this(app, listModel, null);
    }

    /**
     * Initialize a JInputTesterGui which is connected to a BeanShellModule.
     *
     * @param app corresponding {@link JInputTester} object
     * @param listModel used as list model for the device
     *                  listing -- and as an forwarder for device events
     * @param console used to display console
     */
    public JInputTesterGui(JInputTester app,
                           ControllerListModel listModel,
                           JComponent console) {
        this.app = app;
        this.listModel = listModel;
        this.console = console;
        initComponents();

        // needed to disable beanshell menu entry when
        // no beanshell module is present.
        this.beanShellMenu.setEnabled(console != null);
    }

    private void initComponents() {
        this.devicesPanel = new JPanel();
        this.devicesLabel = new JLabel();
        this.deviceListScrollPane = new JScrollPane();
        // The list model is set before initComponents runs, so the list shows the controllers at
        // once.
        this.deviceList = new JList(this.listModel);
        this.infoPanel = new JPanel();
        this.componentsScrollPane = new JScrollPane();
        this.componentsPanel = new JPanel();
        this.menuBar = new JMenuBar();
        this.beanShellMenu = new JMenu();
        this.beanShellCheckBoxMenuItem = new JCheckBoxMenuItem();

        GridBagConstraints gridBagConstraints;

        this.getContentPane().setLayout(new GridBagLayout());

        this.setTitle("JInputTester");
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                exitForm(evt);
            }
        });

        this.devicesPanel.setLayout(new GridBagLayout());

        this.devicesPanel.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        this.devicesLabel.setHorizontalAlignment(SwingConstants.CENTER);
        this.devicesLabel.setText("attached devices");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        this.devicesPanel.add(this.devicesLabel, gridBagConstraints);

        this.deviceList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.deviceList.setVisibleRowCount(4);
        this.deviceList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                deviceListValueChanged(evt);
            }
        });

        this.deviceListScrollPane.setViewportView(this.deviceList);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.gridheight = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        this.devicesPanel.add(this.deviceListScrollPane, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        // Weights 0.1 here and 0.9 for the info panel split spare height about one to nine.
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(this.devicesPanel, gridBagConstraints);

        this.infoPanel.setLayout(new GridLayout(1, 0));

        this.componentsPanel.setLayout(new BoxLayout(this.componentsPanel, BoxLayout.Y_AXIS));

        this.componentsScrollPane.setViewportView(this.componentsPanel);

        this.infoPanel.add(this.componentsScrollPane);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridheight = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.9;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(this.infoPanel, gridBagConstraints);

        this.beanShellMenu.setMnemonic('b');
        this.beanShellMenu.setText("BeanShell");
        this.beanShellCheckBoxMenuItem.setMnemonic('t');
        this.beanShellCheckBoxMenuItem.setText("Toggle BeanShell Console");
        this.beanShellCheckBoxMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                beanShellCheckBoxMenuItemActionPerformed(evt);
            }
        });

        this.beanShellMenu.add(this.beanShellCheckBoxMenuItem);

        this.menuBar.add(this.beanShellMenu);

        this.setJMenuBar(this.menuBar);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        // Centres a 640 by 480 window; on a 1920 by 1080 screen it starts at 640, 300.
        this.setBounds((screenSize.width - 640) / 2, (screenSize.height - 480) / 2, 640, 480);
    }

    private void beanShellCheckBoxMenuItemActionPerformed(ActionEvent evt) {
        // Shows or hides the separate BeanShell frame to match the check box.
        this.app.setBeanShellConsoleEnabled(this.beanShellCheckBoxMenuItem.isSelected());
    }

    private void deviceListValueChanged(ListSelectionEvent evt) {
        // Acts once per selection, not on each adjusting event during a drag.
        if (!evt.getValueIsAdjusting()) {
            this.listModel.controllerSelected(this.deviceList.getSelectedIndex(),
                                              this.componentsPanel);
            // Needed because controllerSelected swapped the panel's children.
            this.componentsPanel.revalidate();
        }
    }

    /**
     * Exit the Application.
     *
     * @param evt unused.
     */
    final void exitForm(WindowEvent evt) {
        // Hidden before cleanup so the window vanishes at once.
        this.hide();
        this.app.exit();
    }

    public void dispose() {
        super.dispose();
    }

}
