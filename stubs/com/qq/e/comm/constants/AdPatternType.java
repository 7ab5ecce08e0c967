// Stand-in for the GDT (Tencent) ad SDK's AdPatternType (not served here): the kinds of ad.
package com.qq.e.comm.constants;

public class AdPatternType {
    public static final int NATIVE_2IMAGE_2TEXT = 1;
    public static final int NATIVE_VIDEO = 2;
}
