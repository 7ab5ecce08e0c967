// Stand-in for the GDT (Tencent) ad SDK's AdData (not served here): what an ad view shows.
package com.qq.e.comm.pi;

public interface AdData {
    int getAdPatternType();
}
