/*
 * Carries a sent unicast, its send status and the received response as one immutable event,
 * wrapping each part in an Optional so a missing part reads as empty.
 */
package com.telnoren.rhad.ui.wwah;

import com.telnoren.serial.rha.zclmessages.RHASendZCLUnicast;
import com.telnoren.serial.rha.zclmessages.RHAZCLResponseReceived;
import com.telnoren.serial.rha.zclmessages.RHAZCLSendStatus;

import java.util.Optional;

public class WWAHFrameEvent
{

    private final RHASendZCLUnicast request;
    private final RHAZCLSendStatus status;
    private final RHAZCLResponseReceived response;

    public WWAHFrameEvent(RHASendZCLUnicast request, RHAZCLSendStatus status, RHAZCLResponseReceived response)
    {
        this.request = request;
        this.status = status;
        this.response = response;
    }

    /**
     * For responses that matched no tracked unicast: the request and status are null, so their
     * getters return empty.
     */
    public WWAHFrameEvent(RHAZCLResponseReceived response)
    {
        this(null, null, response);
    }

    public Optional<RHASendZCLUnicast> getRequest()
    {
        return Optional.ofNullable(request);
    }

    public Optional<RHAZCLSendStatus> getStatus()
    {
        return Optional.ofNullable(status);
    }

    public Optional<RHAZCLResponseReceived> getResponse()
    {
        return Optional.ofNullable(response);
    }

}
