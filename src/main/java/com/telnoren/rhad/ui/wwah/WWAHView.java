package com.telnoren.rhad.ui.wwah;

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

/**
 * Interface Defining the methods that must be implemented by a WWAH view
 */
public interface WWAHView
{
	/**
	 * Event to notify when an APS Link Key Authorization Query and its response are available
	 *     {@link APSLinkKeyAuthorizationQuery}
	 *     {@link APSLinkKeyAuthorizationQueryResponse}
	 *
	 * @param query    the received query
	 * @param response the response
	 */
	void onAPSLinkKeyAuthorizationQuery(APSLinkKeyAuthorizationQuery query, APSLinkKeyAuthorizationQueryResponse response);

	/**
	 * Event to notify when an APS Link Key Authorization Query Response is received
	 *     {@link APSLinkKeyAuthorizationQueryResponse}
	 *
	 * @param response the received response
	 */
	void onAPSLinkKeyAuthorizationQuery(APSLinkKeyAuthorizationQueryResponse response);

	/**
	 * Event to notify when a PoweringOffNotification command is received
	 *     {@link PoweringOffNotification}
	 *
	 * @param response the received command
	 */
	void onPoweringOffNotification(PoweringOffNotification response);

	/**
	 * Event to notify when a PoweringOnNotification command is received
	 *      {@link PoweringOnNotification}
	 *
	 * @param response the received command
	 */
	void onPoweringOnNotification(PoweringOnNotification response);

	/**
	 * Event to notify when a target device has changed its short address
	 *     {@link ShortAddressChange}
	 *
	 * @param response the received command
	 */
	void onShortAddressChange(ShortAddressChange response);

	/**
	 * Event to Notify when a target device has changed its power descriptor
	 *     {@link PowerDescriptorChange}
	 *
	 * @param response the received command
	 */
	void onPowerDescriptorChange(PowerDescriptorChange response);

	/**
	 * Event to Notify When the NCP has received a new Debug Report that can be retrieved from it
	 *     {@link NewDebugReportNotification}
	 *
	 * @param response the received command
	 */
	void onNewDebugReportNotification(NewDebugReportNotification response);

	/**
	 * Event When a APS ACK Enablement Query command is received.
	 *     {@link APSACKEnablementQueryResponse}
	 *     {@link APSACKEnablementQueryRequest}
	 *
	 * @param query    the received query
	 * @param response the response
	 */
	void onAPSACKEnablementQuery(APSACKEnablementQueryRequest query, APSACKEnablementQueryResponse response);

	/**
	 * Event When the NCP has received a APS ACK Enablement Query Response routed to it.
	 *     {@link APSACKEnablementQueryResponse}
	 *
	 * @param response the received response
	 */
	void onAPSACKEnablementQuery(APSACKEnablementQueryResponse response);

	/**
	 * Event Received when smart device has asked NCP a Debug Report Query. The response received by the NCP must be routed back to the smart device
	 *     {@link DebugReportQuery}
	 *     {@link DebugReportQueryResponse}
	 *
	 * @param query    the received query
	 * @param response the response
	 */
	void onDebugReportQuery(DebugReportQuery query, DebugReportQueryResponse response);

	/**
	 * Event For when the response to the Debug Report Query has been received. This should be routed to the smart device
	 *     {@link DebugReportQueryResponse}
	 *
	 * @param response the received response
	 */
	void onDebugReportQuery(DebugReportQueryResponse response);

	/**
	 * Event Received when smart device has asked NCP a Trust Center Query. The response received by the NCP must be routed back to the smart device
	 *     {@link TrustCenterForClusterServerQuery}
	 *     {@link TrustCenterForClusterServerQueryResponse}
	 *
	 * @param query    the received query
	 * @param response the response
	 */
	void onTrustCenterForClusterServerQuery(TrustCenterForClusterServerQuery query, TrustCenterForClusterServerQueryResponse response);

	/**
	 * Received when the NCP gets a response from the Trust Center
	 *     {@link TrustCenterForClusterServerQueryResponse}
	 *
	 * @param response the received response
	 */
	void onTrustCenterForClusterServerQuery(TrustCenterForClusterServerQueryResponse response);

	/**
	 * Received when a smart device wants Survey Beacons relayed through the NCP
	 *     {@link SurveyBeaconsRequest}
	 *     {@link SurveyBeaconsResponse}
	 *
	 * @param request  the received request
	 * @param response the response
	 */
	void onSurveyBeaconsQuery(SurveyBeaconsRequest request, SurveyBeaconsResponse response);

	/**
	 * Received when a Survey Beacons Response from another node has been received and should be relayed to a smart device.
	 *     {@link SurveyBeaconsResponse}
	 *
	 * @param response the received response
	 */
	void onSurveyBeaconsQuery(SurveyBeaconsResponse response);
}
