/*
 * Builds a Swing panel for one controller. It shows the controller's name, type, port type and
 * port number in read-only fields, a live table of its axes, and a nested panel for each
 * sub-controller. The constructor runs initComponents first, then fills the fields and adds the
 * axis table to axisListPanel. The table's model is registered with the shared
 * InputPollDispatcher, so every poll refreshes its data column. Sub-panels get the same
 * dispatcher, so one poll updates the axis tables of the whole controller tree.
 */
package robs.jinput;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.SoftBevelBorder;

import net.java.games.input.Axis;
import net.java.games.input.Controller;

/**
 * Swing control panel which displays all properties of a controller.
 *
 * @see net.java.games.input.Controller
 */
public class ControllerPanel extends JPanel {

    /**
     * Controller for which the properties wait to be displayed.
     */
    private Controller controller;

    /**
     * Dispatcher of managed <code>Controller</code>'s poll cycle.
     *
     * @see InputPollDispatcher
     */
    private InputPollDispatcher inputPollDispatcher;

    /**
     * Stacks this controller's axis table (if any) and then one nested panel per sub-controller,
     * top to bottom.
     */
    private JPanel axisListPanel;
    private JPanel infoPanel;
    private JTextField nameField;
    private JLabel nameLabel;
    private JTextField portNumberField;
    private JLabel portNumberLabel;
    private JTextField portTypeField;
    private JLabel portTypeLabel;
    private JTextField typeField;
    private JLabel typeLabel;

    /**
     * Construct a controller panel based on the given controller.
     *
     * @param controller associated with this panel.
     */
    public ControllerPanel(Controller controller, InputPollDispatcher inputPollDispatcher) {
        super();

        this.inputPollDispatcher = inputPollDispatcher;
        this.controller = controller;
        // Must come before the setText calls below, because the fields stay null until
        // initComponents creates them.
        initComponents();

        this.nameField.setText(controller.getName());
        this.typeField.setText(controller.getType().toString());
        this.portTypeField.setText(controller.getPortType().toString());
        this.portNumberField.setText(String.valueOf(controller.getPortNumber()));

        Axis[] axes = controller.getAxes();
        // A controller with no axes gets no table, and nothing is registered with the dispatcher
        // for it.
        if (axes.length > 0) {
            AxisTableModel axesModel = new AxisTableModel(axes);
            // Without this registration the table would show the data values from build time and
            // never refresh. The dispatcher's list is cleared whenever a new controller is
            // selected.
            inputPollDispatcher.addInputPollListener(axesModel);

            JTable axesTable = new JTable(axesModel);
            axesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); 

            // JTable shows its header by itself only inside a JScrollPane, so header and table are
            // stacked by hand here.
            JPanel tablePanel = new JPanel();
            tablePanel.setLayout(new BoxLayout(tablePanel, BoxLayout.Y_AXIS));
            tablePanel.add(axesTable.getTableHeader());
            tablePanel.add(axesTable);

            this.axisListPanel.add(tablePanel);
        }

        // Recursion follows the controller tree. A controller with sub-controllers that have their
        // own axes yields one registered table model per panel that has axes.
        Controller[] subControllers = controller.getControllers();
        for (int i = 0; i < subControllers.length; i++) {
            ControllerPanel panel = new ControllerPanel(subControllers[i],
                                                        inputPollDispatcher);
            this.axisListPanel.add(panel);
        }
    }

    private void initComponents() {//GEN-BEGIN:initComponents
        
        this.infoPanel = new JPanel();
        this.nameLabel = new JLabel();
        this.nameField = new JTextField();
        this.typeLabel = new JLabel();
        this.typeField = new JTextField();
        this.portTypeLabel = new JLabel();
        this.portTypeField = new JTextField();
        this.portNumberLabel = new JLabel();
        this.portNumberField = new JTextField();
        this.axisListPanel = new JPanel();
        
        GridBagConstraints gridBagConstraints;
        
        this.setLayout(new GridBagLayout());
        
        this.setBorder(new SoftBevelBorder(BevelBorder.RAISED));
        
        // Four rows by two columns hold the four label/field pairs, with 5 px gaps between cells.
        this.infoPanel.setLayout(new GridLayout(4, 2, 5, 5));
        
        this.nameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        this.nameLabel.setText("controller name");
        this.infoPanel.add(this.nameLabel);
        
        this.nameField.setEditable(false);
        // Placeholder text; the constructor overwrites it with the controller's real value.
        this.nameField.setText("sample name");
        this.infoPanel.add(this.nameField);
        
        this.typeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        this.typeLabel.setText("type");
        this.infoPanel.add(this.typeLabel);
        
        this.typeField.setEditable(false);
        this.typeField.setText("sample type");
        this.infoPanel.add(this.typeField);
        
        this.portTypeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        this.portTypeLabel.setText("port type");
        this.infoPanel.add(this.portTypeLabel);
        
        this.portTypeField.setEditable(false);
        this.portTypeField.setText("sample port type");
        this.infoPanel.add(this.portTypeField);
        
        this.portNumberLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        this.portNumberLabel.setText("port number");
        this.infoPanel.add(this.portNumberLabel);
        
        this.portNumberField.setEditable(false);
        this.portNumberField.setText("sample port number");
        this.infoPanel.add(this.portNumberField);
        
        gridBagConstraints = new GridBagConstraints();
        // REMAINDER ends the row with infoPanel, so axisListPanel is placed in the next row
        // beneath it.
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        this.add(this.infoPanel, gridBagConstraints);
        
        this.axisListPanel.setLayout(new BoxLayout(this.axisListPanel, BoxLayout.Y_AXIS));
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridheight = GridBagConstraints.REMAINDER;
        // BOTH fill with weightx 1.0 lets the axis area take up the width the parent gives this
        // panel.
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        this.add(this.axisListPanel, gridBagConstraints);
        
    }//GEN-END:initComponents
    
}
