/*
 * Turns WWAHFrameEvents into typed WWAH command objects and passes them to the view, and forwards
 * outgoing unicasts to the model. accept has the shape that WWAHCommandModel.addListeners takes.
 * When an event carries both request and response, the request is parsed into a received-command
 * object and paired with the parsed response. When only a response is present, the response is
 * parsed alone. Both paths ignore frames outside the WWAH cluster and command IDs the enums do not
 * map, and parse failures are logged at trace level.
 */
package com.telnoren.rhad.ui.wwah;

import com.telnoren.rapidconnectdevice.zcl.ZigBee;
import com.telnoren.rapidconnectdevice.zigbee.PayloadParseException;
import com.telnoren.rhad.ui.wwah.commands.APSACKEnablementQueryRequest;
import com.telnoren.rhad.ui.wwah.commands.APSACKEnablementQueryResponse;
import com.telnoren.rhad.ui.wwah.commands.APSLinkKeyAuthorizationQuery;
import com.telnoren.rhad.ui.wwah.commands.APSLinkKeyAuthorizationQueryResponse;
import com.telnoren.rhad.ui.wwah.commands.DebugReportQuery;
import com.telnoren.rhad.ui.wwah.commands.DebugReportQueryResponse;
import com.telnoren.rhad.ui.wwah.commands.NewDebugReportNotification;
import com.telnoren.rhad.ui.wwah.commands.PowerDescriptorChange;
import com.telnoren.rhad.ui.wwah.commands.PoweringOffNotification;
import com.telnoren.rhad.ui.wwah.commands.PoweringOnNotification;
import com.telnoren.rhad.ui.wwah.commands.ShortAddressChange;
import com.telnoren.rhad.ui.wwah.commands.SurveyBeaconsRequest;
import com.telnoren.rhad.ui.wwah.commands.SurveyBeaconsResponse;
import com.telnoren.rhad.ui.wwah.commands.TrustCenterForClusterServerQuery;
import com.telnoren.rhad.ui.wwah.commands.TrustCenterForClusterServerQueryResponse;
import com.telnoren.rhad.ui.wwah.commands.WWAHCommandReceived;
import com.telnoren.rhad.zigbee.WWAHCluster;
import com.telnoren.serial.rha.zclmessages.RHASendZCLUnicast;
import com.telnoren.serial.rha.zclmessages.RHAZCLResponseReceived;

import java.util.Optional;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WWAHPresenter implements Consumer<WWAHFrameEvent>
{

    private final Logger LOG = LoggerFactory.getLogger(WWAHPresenter.class);
    private final WWAHModel model;
    private final WWAHView view;

    public WWAHPresenter(WWAHModel model, WWAHView view)
    {
        this.model = model;
        this.view = view;
    }

    /**
     * Delegates unchanged to the model, which picks up the unicast for tracking when it is sent.
     */
    public void sendMessage(RHASendZCLUnicast unicast)
    {
        model.sendMessage(unicast);
    }

    @Override
    public void accept(WWAHFrameEvent wwahFrames)
    {
        // An event with a request but no response matches neither branch and is dropped.
        Optional<RHASendZCLUnicast> request = wwahFrames.getRequest();
        Optional<RHAZCLResponseReceived> response = wwahFrames.getResponse();
        if (request.isPresent() && response.isPresent())
        {
            // If the request cannot be turned into a command object (another cluster, an unmapped
            // ID or a parse failure), the response is dropped too. It is not passed on to the
            // response-only path.
            getCommandReceivedCommand(request.get())
                    .ifPresent(commandReceived -> onCommandsGenerated(commandReceived, response.get()));
        }
        else
        {
            if (response.isPresent())
            {
                onCommandsGenerated(response.get());
            }
        }
    }

    /**
     * Handles only the five query responses. Notifications and other generated commands hit no
     * case and are ignored. Each cast requires the tracked request to be the query type that
     * matches this response.
     */
    private void onCommandsGenerated(WWAHCommandReceived commandReceived, RHAZCLResponseReceived response)
    {
        if (response.getClusterID()
                .equals(ZigBee.WWAHU_CID))
        {
            // Keeps the low eight bits before the byte cast. For example, a value of 0x1AB becomes
            // 0xAB.
            WWAHCluster.CommandsGeneratedEnum.getCommandsGenerated((byte) (response.getCommandID()
                    .getValue() & 0xFF))
                    .ifPresent(commandsGeneratedEnum ->
                    {
                        try
                        {
                            // Enum constants without a case fall through with no view call.
                            switch (commandsGeneratedEnum)
                            {
                                case APS_LINK_KEY_AUTHORIZATION_QUERY_RESPONSE:
                                    APSLinkKeyAuthorizationQueryResponse queryResponse = new APSLinkKeyAuthorizationQueryResponse(response);
                                    view.onAPSLinkKeyAuthorizationQuery((APSLinkKeyAuthorizationQuery) commandReceived, queryResponse);
                                    break;
                                case APS_ACK_ENABLEMENT_QUERY_RESPONSE:
                                    APSACKEnablementQueryResponse apsACKResponse = new APSACKEnablementQueryResponse(response);
                                    view.onAPSACKEnablementQuery((APSACKEnablementQueryRequest) commandReceived, apsACKResponse);
                                    break;
                                case DEBUG_REPORT_QUERY_RESPONSE:
                                    DebugReportQueryResponse debugReportResponse = new DebugReportQueryResponse(response);
                                    view.onDebugReportQuery((DebugReportQuery) commandReceived, debugReportResponse);
                                    break;
                                case TRUST_CENTER_FOR_CLUSTER_SERVER_QUERY_RESPONSE:
                                    TrustCenterForClusterServerQueryResponse trustCenterQueryResponse = new TrustCenterForClusterServerQueryResponse(response);
                                    view.onTrustCenterForClusterServerQuery((TrustCenterForClusterServerQuery) commandReceived, trustCenterQueryResponse);
                                    break;
                                case SURVEY_BEACON_RESPONSE:
                                    SurveyBeaconsResponse surveyBeaconsResponse = new SurveyBeaconsResponse(response);
                                    view.onSurveyBeaconsQuery((SurveyBeaconsRequest) commandReceived, surveyBeaconsResponse);
                                    break;
                            }
                        }
                        catch (PayloadParseException | IllegalArgumentException ex)
                        {
                            // A parse failure, or an array longer than its bytes, is only logged
                            // at trace level, and the view is not updated.
                            LOG.trace("Error Parsing Frame", ex);
                        }
                    });
        }
    }

    /**
     * Handles ten generated command kinds, including the notifications, and calls the
     * single-argument view methods, since there is no request to pair with.
     */
    private void onCommandsGenerated(RHAZCLResponseReceived response)
    {
        if (response.getClusterID()
                .equals(ZigBee.WWAHU_CID))
        {
            WWAHCluster.CommandsGeneratedEnum.getCommandsGenerated((byte) (response.getCommandID()
                    .getValue() & 0xFF))
                    .ifPresent(commandsGeneratedEnum ->
                    {
                        try
                        {
                            // Any constant not listed has no case, so nothing is shown for it.
                            switch (commandsGeneratedEnum)
                            {
                                case APS_LINK_KEY_AUTHORIZATION_QUERY_RESPONSE:
                                    view.onAPSLinkKeyAuthorizationQuery(new APSLinkKeyAuthorizationQueryResponse(response));
                                    break;
                                case POWERING_OFF_NOTIFICATION:
                                    view.onPoweringOffNotification(new PoweringOffNotification(response));
                                    break;
                                case POWERING_ON_NOTIFICATION:
                                    view.onPoweringOnNotification(new PoweringOnNotification(response));
                                    break;
                                case SHORT_ADDRESS_CHANGE:
                                    view.onShortAddressChange(new ShortAddressChange(response));
                                    break;
                                case APS_ACK_ENABLEMENT_QUERY_RESPONSE:
                                    view.onAPSACKEnablementQuery(new APSACKEnablementQueryResponse(response));
                                    break;
                                case POWER_DESCRIPTOR_CHANGE:
                                    view.onPowerDescriptorChange(new PowerDescriptorChange(response));
                                    break;
                                case NEW_DEBUG_REPORT_NOTIFICATION:
                                    view.onNewDebugReportNotification(new NewDebugReportNotification(response));
                                    break;
                                case DEBUG_REPORT_QUERY_RESPONSE:
                                    view.onDebugReportQuery(new DebugReportQueryResponse(response));
                                    break;
                                case TRUST_CENTER_FOR_CLUSTER_SERVER_QUERY_RESPONSE:
                                    view.onTrustCenterForClusterServerQuery(new TrustCenterForClusterServerQueryResponse(response));
                                    break;
                                case SURVEY_BEACON_RESPONSE:
                                    view.onSurveyBeaconsQuery(new SurveyBeaconsResponse(response));
                                    break;
                            }
                        }
                        catch (PayloadParseException | IllegalArgumentException ex)
                        {
                            LOG.trace("Error Parsing Frame", ex);
                        }
                    });
        }
    }

    /**
     * Maps the five query kinds to command objects. Returning null inside Optional.map gives an
     * empty Optional, so unmapped constants and parse failures both end as empty.
     */
    private Optional<WWAHCommandReceived> getCommandReceivedCommand(RHASendZCLUnicast unicast)
    {
        if (unicast.getClusterID()
                .equals(ZigBee.WWAHU_CID))
        {
            return WWAHCluster.CommandReceivedEnum.getCommandReceivedEnum((byte) (unicast.getCommandID()
                    .getValue() & 0xFF))
                    .map(command ->
                    {
                        // Only PayloadParseException is caught here, unlike the two response
                        // paths, which also catch IllegalArgumentException.
                        try
                        {
                            switch (command)
                            {
                                case APS_LINK_KEY_AUTHORIZATION_QUERY:
                                    return new APSLinkKeyAuthorizationQuery(unicast);
                                case APS_ACK_REQUIREMENT_QUERY:
                                    return new APSACKEnablementQueryRequest(unicast);
                                case DEBUG_REPORT_QUERY:
                                    return new DebugReportQuery(unicast);
                                case TRUST_CENTER_FOR_CLUSTER_SERVER_QUERY:
                                    return new TrustCenterForClusterServerQuery(unicast);
                                case SURVEY_BEACONS:
                                    return new SurveyBeaconsRequest(unicast);
                            }
                            // Reached for enum constants without a case. map turns this null into
                            // Optional.empty.
                            return null;
                        }
                        catch (PayloadParseException ex)
                        {
                            LOG.trace("Error Parsing Frame", ex);
                            return null;
                        }
                    });
        }
        else
        {
            // A unicast outside the WWAH cluster gives empty, so accept drops the whole paired
            // event.
            return Optional.empty();
        }
    }

}
