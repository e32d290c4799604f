/*
 * Wraps a received WWAH survey-beacons response: the base constructor validates the frame, then
 * parseFrame turns the payload bytes into a list of survey beacon entries, which getSurveyBeacons
 * returns.
 */
package com.telnoren.rhad.ui.wwah.commands;

import com.telnoren.rapidconnectdevice.zigbee.PayloadParseException;
import com.telnoren.rhad.zigbee.WWAHCluster;
import com.telnoren.serial.rha.zclmessages.RHAZCLResponseReceived;

import java.util.ArrayList;
import java.util.List;

public class SurveyBeaconsResponse extends WWAHCommandGenerated {
    /**
     * Set only by parseFrame, which runs from the superclass constructor before this class's field
     * initializers, so an initializer here would overwrite the parsed list.
     */
    private List<WWAHCluster.SurveyBeacon> surveyBeacons;

    public SurveyBeaconsResponse(RHAZCLResponseReceived response) throws PayloadParseException {
        super(WWAHCluster.CommandsGeneratedEnum.SURVEY_BEACON_RESPONSE, response);
    }

    @Override
    protected void parseFrame() {
        surveyBeacons = new ArrayList<>();
        byte[] payload = getFrame().getPayload().getValue();
        surveyBeacons.addAll(WWAHCluster.SurveyBeacon.parseSurveyBeacons(payload));
    }

    /**
     * @return the beacon entries parsed from the response payload
     */
    public List<WWAHCluster.SurveyBeacon> getSurveyBeacons() {
        return surveyBeacons;
    }
}
