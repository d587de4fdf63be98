package telemetry;

import n3.c_2;

import java.util.List;

public class UnitListRequest {

    @c_2("units")
    private List<Integer> units;

    /**
     * The list is kept by reference, not copied.
     */
    public UnitListRequest(List<Integer> units) {
        this.units = units;
    }
}
