/* Stand-in for the Tencent LiteAV player (com.tencent.rtmp, not served; no video decoding on the host): a plain view and a player that reports its play events. */
package com.tencent.rtmp;

public class TXLivePlayConfig {
}
