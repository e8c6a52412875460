// Stand-in for Tencent TMSDK (com.tmsdk, not served by any registry): no network; coin tasks live in memory, the ad manager hands back one local ad.
package com.tmsdk.module.coin;

import java.util.ArrayList;

public class CoinTaskType {
    public int task_type;
    public ArrayList<CoinTask> coinTasks = new ArrayList<>();
}
