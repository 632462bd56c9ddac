/*
 * Push message kinds with numeric codes; valueOf(int) maps 3 to GROUP_MSG and any other code,
 * including unknown ones, to NORMAL.
 */
package com.bravovex.print.push;

public enum PushType {
    NORMAL(0),
    GROUP_MSG(3);

    private int value = 0;

    private PushType(int value) {

        this.value = value;
    }

    public
    static PushType valueOf(int value) {

        switch (value) {

            case 3:
                return GROUP_MSG;

            default:
                return NORMAL;
        }
    }

    public int value() {

        return this.value;
    }
}
