/*
 * Stand-in for the JInput device library: written from this program's calls, not the library.
 */
package net.java.games.input;

/**
 * One axis of a virtual controller, read from an "axis" line of the devices file.
 */
public class Axis {

    /**
     * Fields of the line: name, identifier, dead zone, analog, normalized, relative, value.
     */
    private String[] fields;

    /**
     * Dead zone, from the third field.
     */
    private float deadZone;

    /**
     * Value set by the last poll.
     */
    private float pollData;

    /**
     * Whether a poll changes the value.
     */
    private boolean polling = true;

    /**
     * Create an axis from the fields of its line.
     *
     * @param fields the seven fields of an "axis" line
     */
    Axis(String[] fields) {
        this.fields = fields;
        this.deadZone = Float.parseFloat(fields[2]);
        this.pollData = Float.parseFloat(fields[6]);
    }

    /**
     * Return the name of this axis.
     *
     * @return the first field
     */
    public String getName() {
        return this.fields[0];
    }

    /**
     * Return the identifier of this axis.
     *
     * @return the second field
     */
    public String getIdentifier() {
        return this.fields[1];
    }

    /**
     * Return the value set by the last poll.
     *
     * @return the value of this axis
     */
    public float getPollData() {
        return this.pollData;
    }

    /**
     * Return the dead zone of this axis.
     *
     * @return the third field as a number
     */
    public float getDeadZone() {
        return this.deadZone;
    }

    /**
     * Return whether this axis is analog.
     *
     * @return the fourth field
     */
    public boolean isAnalog() {
        return Boolean.valueOf(this.fields[3]).booleanValue();
    }

    /**
     * Return whether the values of this axis are normalized.
     *
     * @return the fifth field
     */
    public boolean isNormalized() {
        return Boolean.valueOf(this.fields[4]).booleanValue();
    }

    /**
     * Return whether the values of this axis are relative.
     *
     * @return the sixth field
     */
    public boolean isRelative() {
        return Boolean.valueOf(this.fields[5]).booleanValue();
    }

    /**
     * Return whether a poll changes the value of this axis.
     *
     * @return true while polling is on
     */
    public boolean isPolling() {
        return this.polling;
    }

    /**
     * Switch polling of this axis on or off; while off, its value stays.
     *
     * @param polling true to poll this axis
     */
    public void setPolling(boolean polling) {
        this.polling = polling;
    }

    /**
     * Take the value of the same axis as read again from the file, while polling is on.
     *
     * @param read the axis at the same place in the file read again
     */
    void update(Axis read) {
        if (this.polling) {
            this.pollData = read.pollData;
        }
    }

}
