package robs.jinput;

import javax.swing.table.AbstractTableModel;

import net.java.games.input.Axis;

/**
 * Model for displaying the state of devices axes.
 */
class AxisTableModel extends AbstractTableModel implements InputPollListener {

    /**
     * Indexed by table row; the array is kept as given, so its length fixes the row count for the
     * life of the model.
     */
    private Axis[] axes;

    /**
     * Order must match the case numbers in getValueAt and the entries of columnClasses, one entry
     * per column.
     */
    private static final String[] columnNames = { "index", "name", "id",
                                                  "data",  "dead zone",
                                                  "analog", "normalized",
                                                  "relative", "polling" };

    /**
     * Declared column types let JTable pick renderers and editors; Boolean gives the polling
     * column a check box editor.
     */
    private static final Class[] columnClasses = { Integer.class,
                                                   String.class, String.class,
                                                   Float.class, Float.class,
                                                   Boolean.class, Boolean.class,
                                                   Boolean.class, Boolean.class };

    /**
     * Must stay the index of "data" in columnNames, or poll refreshes repaint the wrong column.
     */
    private static final int DATA_COLUMN = 3;
    /**
     * Must stay the index of "polling"; it is the only editable column.
     */
    private static final int POLLING_COLUMN = 8;

    /**
     * Construct a new table model based upon the given axes. Note that <code>this</code> is
     * <em>not</em> registered as a listener to polling events by default
     * an <em>must</em> be done manually.
     *
     * @param axes the axes for which the state will be displayed in this table.
     */
    AxisTableModel(Axis[] axes) {
        this.axes = axes;
    }

    /**
     * Return the number of columns to be displayed.
     *
     * @return the number of columns used to display axis states
     * @see #columnNames
     */
    public int getColumnCount() {
        return AxisTableModel.columnNames.length;
    }

    /**
     * Return the number of rows to be displayed.
     *
     * @return number of axes.
     */
    public int getRowCount() {
        return this.axes.length;
    }

    /**
     * Returns information about an axis.
     *
     * @param rowIndex axis to return information about
     * @param columnIndex information to return.
     * @return Information about axis identified by the given parameters.
     * @throws IllegalStateException if columnIndex is not in {0, ..., {@link #getColumnCount()} -1}
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        // A row outside the axes array throws ArrayIndexOutOfBoundsException before the column is
        // checked.
        Axis axis = this.axes[rowIndex];

        switch (columnIndex) {
            case 0:
                // Row number, not an id from the device.
                return new Integer(rowIndex);
            case 1:
                return axis.getName();
            case 2:
                return axis.getIdentifier();
            case AxisTableModel.DATA_COLUMN:
                // Read fresh on every call, so the value shown is whatever the last poll left in
                // the axis.
                return new Float(axis.getPollData());
            case 4:
                return new Float(axis.getDeadZone());
            case 5:
                return new Boolean(axis.isAnalog());
            case 6:
                return new Boolean(axis.isNormalized());
            case 7:
                return new Boolean(axis.isRelative());
            case AxisTableModel.POLLING_COLUMN:
                return new Boolean(axis.isPolling());
            default:
                throw new IllegalStateException
                        ("invalid column index for axis table!");
        }
    }

    /**
     * Only the cell displaying the polling state is editable.
     * This enables the disabling and enabling of polling.
     *
     * @return true for the cell displaying the polling state, false otherwise.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return columnIndex == AxisTableModel.POLLING_COLUMN;
    }

    /**
     * Update the axis polling state -- only {@link #POLLING_COLUMN} is editable!
     *
     * @param value new polling state (has to be a <code>java.lang.Boolean</code>!)
     * @param row index of axis which polling state has to be updated
     * @param col column index (has to be {@link #POLLING_COLUMN}!)
     */
    public void setValueAt(Object value, int row, int col) {
        // JTable only calls this for editable cells, so any other column here is a programming
        // error.
        if (col != AxisTableModel.POLLING_COLUMN) {
            throw new IllegalStateException("only polling state may be changed!");
        }
        // The editor for a Boolean column hands back a Boolean; any other type fails with
        // ClassCastException.
        Boolean bool = (Boolean) value;
        this.axes[row].setPolling(bool.booleanValue());
        // Repaints the cell so the check box shows the state just set on the axis.
        fireTableCellUpdated(row, col);
    }

    /**
     * Return the name of the given column.
     *
     * @return name for the given column.
     */
    public String getColumnName(int column) {
        return AxisTableModel.columnNames[column];
    }

    /**
     * Return the class of the values in the given column.
     *
     * @param columnIndex column to query for it's class
     * @return class for the values in the given column.
     */
    public Class getColumnClass(int columnIndex) {
        return AxisTableModel.columnClasses[columnIndex];
    }

    /**
     * Update axis data on each poll event.
     */
    public void controllerPolled() {
        // Only the data column changes between polls; the other columns stay put and are not
        // refired.
        for (int i = 0; i < axes.length; i++) {
            fireTableCellUpdated(i, AxisTableModel.DATA_COLUMN);
        }
    }
}
