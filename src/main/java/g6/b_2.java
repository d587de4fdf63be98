package g6;

import i4.i0_2;

@i0_2(bv = { 1, 0, 3 }, k = 3, mv = { 1, 4, 2 })
public final class b_2 {
    // Indexed by ordinal. Constants not set below keep 0, which matches no case label.
    public static final int[] $SwitchMap$g6$a_2$c_2 = new int[a_2.c_2.values().length];

    static {
        $SwitchMap$g6$a_2$c_2[a_2.c_2.PARKING.ordinal()] = 1;
        $SwitchMap$g6$a_2$c_2[a_2.c_2.BLOCKING.ordinal()] = 2;
        $SwitchMap$g6$a_2$c_2[a_2.c_2.CPU_ACQUIRED.ordinal()] = 3;
        $SwitchMap$g6$a_2$c_2[a_2.c_2.DORMANT.ordinal()] = 4;
        $SwitchMap$g6$a_2$c_2[a_2.c_2.TERMINATED.ordinal()] = 5;
    }
}
