// Stand-in for Tencent TMSDK (com.tmsdk, not served by any registry): no network; coin tasks live in memory, the ad manager hands back one local ad.
package com.tmsdk.module.coin;

/** A coin task; task_status 1 = open, 2 = done. */
public class CoinTask {
    public int task_type;
    public int task_status;
    public int coin_num;

    @Override
    public String toString() {
        return "CoinTask{task_type=" + task_type + ", task_status=" + task_status + ", coin_num=" + coin_num + "}";
    }
}
