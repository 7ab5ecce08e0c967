// Stand-in for PictureSelector 2.x (com.luck.picture.lib, not served here): the look of its own
// gallery screen. The stand-in opens the system picker, which has its own look, so this holds
// nothing.
package com.luck.picture.lib.style;

public class PictureParameterStyle {
}
