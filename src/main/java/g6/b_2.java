package g6;

import kotlin.Metadata;
import kotlinx.coroutines.scheduling.CoroutineScheduler.WorkerState;

@Metadata(bv = { 1, 0, 3 }, k = 3, mv = { 1, 4, 2 })
public final class b_2 {
    // Indexed by ordinal. Constants not set below keep 0, which matches no case label.
    public static final int[] $SwitchMap$g6$a_2$c_2 = new int[WorkerState.values().length];

    static {
        $SwitchMap$g6$a_2$c_2[WorkerState.PARKING.ordinal()] = 1;
        $SwitchMap$g6$a_2$c_2[WorkerState.BLOCKING.ordinal()] = 2;
        $SwitchMap$g6$a_2$c_2[WorkerState.CPU_ACQUIRED.ordinal()] = 3;
        $SwitchMap$g6$a_2$c_2[WorkerState.DORMANT.ordinal()] = 4;
        $SwitchMap$g6$a_2$c_2[WorkerState.TERMINATED.ordinal()] = 5;
    }
}
