/*
 * A lookup table for a switch over WorkerState. The switch reads the array at the state's ordinal
 * and jumps to case 1 to 5, one for each constant set below.
 */
package g6;

import kotlin.Metadata;
import kotlinx.coroutines.scheduling.CoroutineScheduler.WorkerState;

@Metadata(bv = { 1, 0, 3 }, k = 3, mv = { 1, 4, 2 })
public final class WhenMappings {
    // Indexed by ordinal. Constants not set below keep 0, which matches no case label.
    public static final int[] $EnumSwitchMapping$0 = new int[WorkerState.values().length];

    static {
        // Each line fills the slot at one constant's ordinal; for example, a switch on PARKING
        // finds 1 there and takes the first case.
        $EnumSwitchMapping$0[WorkerState.PARKING.ordinal()] = 1;
        $EnumSwitchMapping$0[WorkerState.BLOCKING.ordinal()] = 2;
        $EnumSwitchMapping$0[WorkerState.CPU_ACQUIRED.ordinal()] = 3;
        $EnumSwitchMapping$0[WorkerState.DORMANT.ordinal()] = 4;
        $EnumSwitchMapping$0[WorkerState.TERMINATED.ordinal()] = 5;
    }
}
