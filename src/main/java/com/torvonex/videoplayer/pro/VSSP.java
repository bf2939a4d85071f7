/*
 * A final, empty subclass that inherits all of BaseVSSP's behaviour unchanged.
 */
package com.torvonex.videoplayer.pro;

import unnamed.BaseVSSP;

public final class VSSP extends BaseVSSP {
}
