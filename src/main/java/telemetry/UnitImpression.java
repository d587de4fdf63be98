package telemetry;

import n3.c_2;

public class UnitImpression {

    @c_2("unit")
    public int unit;

    @c_2("shown")
    public int shown;

    /**
     * shown receives the network id parsed from the opened callback's string.
     */
    public UnitImpression(int unit, int shown) {
        this.unit = unit;
        this.shown = shown;
    }
}
