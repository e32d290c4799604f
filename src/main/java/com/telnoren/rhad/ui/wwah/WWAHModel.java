/*
 * The presenter's only route for sending unicasts; WWAHCommandModel implements it.
 */
package com.telnoren.rhad.ui.wwah;

import com.telnoren.serial.rha.zclmessages.RHASendZCLUnicast;

public interface WWAHModel
{

    void sendMessage(RHASendZCLUnicast unicast);
}
