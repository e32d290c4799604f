/*
 * Checks that a configuration written with RapidConnectConfigurationBuilder.configure reads back
 * through readConfiguration with the same device type, endpoints, clusters and attributes. It also
 * checks that a configuration the module refuses ends the dialogue as FAILED. Both tests write the
 * shipped coordinator configuration, edited to sleepy and reduced function, over a socket
 * connection to the StandInModule. The comparison goes through describe(), which flattens each
 * document to ordered lines.
 */
package com.telnoren.rapidconnectdevice;

import com.telnoren.dialoguefactory.ConfigurationRecord;
import com.telnoren.dialoguefactory.ReadConfigurationRecord;
import com.telnoren.dialogues.DialogueExecutorService;
import com.telnoren.dialogues.DialogueManager;
import com.telnoren.dialogues.DialogueRecord;
import com.telnoren.rapidconnectconnections.DeviceConnectionInfo;
import com.telnoren.rapidconnectconnections.socket.MMBSocketClientConnection;
import com.telnoren.rapidconnectdevice.configuration.ConfigurationUtil;
import com.telnoren.rapidconnectdevice.configuration.model.Attribute;
import com.telnoren.rapidconnectdevice.configuration.model.Cluster;
import com.telnoren.rapidconnectdevice.configuration.model.DeviceConfig;
import com.telnoren.rapidconnectdevice.configuration.model.Endpoint;
import com.telnoren.rhad.datastructures.ConfigurationTreeModel;
import com.telnoren.rhad.managers.XMLConfigurationFileUtils;

import java.net.InetSocketAddress;
import java.nio.channels.AsynchronousChannelGroup;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

import standin.StandInModule;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Writing a configuration to the stand-in module and reading it back, through the builder the
 * program uses and the tree model its dialogs use.
 */
class RapidConnectConfigurationBuilderTest {

    private final StandInModule standIn = new StandInModule();
    /**
     * Field initializers run in order, so standIn exists before the connection asks it for its TCP
     * port.
     */
    private final AsynchronousChannelGroup group = AsynchronousChannelGroup.withThreadPool(Executors.newCachedThreadPool());
    private final MMBSocketClientConnection connection = new MMBSocketClientConnection(new InetSocketAddress("127.0.0.1", standIn.listenTcp(0)), group);
    private final DialogueManager dialogues = new DialogueManager("config", new DialogueExecutorService("config", 2));
    private final RapidConnectConfigurationBuilder builder = new RapidConnectConfigurationBuilder();

    /**
     * The constructor only declares Exception, which the field initializers' checked IOException
     * from withThreadPool and listenTcp requires.
     */
    RapidConnectConfigurationBuilderTest() throws Exception {
    }

    @AfterEach
    void stop() throws Exception {
        dialogues.shutdown();
        group.shutdownNow();
        standIn.stop();
    }

    /**
     * The shipped coordinator, edited to a sleepy reduced function device as the dialog allows;
     * its time cluster has more attributes than one attribute list page holds.
     */
    private ConfigurationTreeModel coordinatorModel() throws Exception {
        // init loads the configuration files before getConfigurationByName is called.
        XMLConfigurationFileUtils.getInstance().init();
        ConfigurationTreeModel model = new ConfigurationTreeModel();
        assertTrue(model.setDocument(XMLConfigurationFileUtils.getInstance().getConfigurationByName(XMLConfigurationFileUtils.DEVICE_CONFIG_COORDINATOR)));
        // These flags become the device type that describe() prints first, so they must survive
        // the round trip.
        model.mSleepy = true;
        model.mReducedFunctionalityDevice = true;
        return model;
    }

    private ConfigurationRecord configure(Document doc, ConfigurationTreeModel model) throws Exception {
        // configure gets a null first argument and a listener that ignores records; the dialogue
        // may take up to 30 seconds.
        return dialogues.submit(builder.configure(null, connection, doc, model.getCommandPassthroughInformation(), record -> { }))
                .get(30, TimeUnit.SECONDS);
    }

    @Test
    void configureThenReadGivesBackTheSameEndpointsClustersAndAttributes() throws Exception {
        ConfigurationTreeModel model = coordinatorModel();
        Document written = model.getDocument();
        assertEquals(DialogueRecord.DialogueStatusEnum.SUCCESS, configure(written, model).status);

        // The connection info is built by hand around the open connection instead of coming from a
        // scan.
        DeviceConnectionInfo info = new DeviceConnectionInfo(null, "standin", "00124B0001C0FFEE", "3.1.7", "", connection);
        ReadConfigurationRecord read = dialogues.submit(builder.readConfiguration(null, info, record -> { })).get(30, TimeUnit.SECONDS);
        assertEquals(DialogueRecord.DialogueStatusEnum.SUCCESS, read.status);

        ConfigurationTreeModel readModel = new ConfigurationTreeModel();
        assertTrue(readModel.setDocument(read.configDoc));
        // The document read back must again be recognised as a coordinator.
        assertTrue(readModel.isCoordinator());
        // List equality compares element by element in order, so endpoints, clusters and
        // attributes must also come back in the same order.
        assertEquals(describe(written), describe(read.configDoc));
    }

    @Test
    void aRefusedFrameFailsTheConfiguration() throws Exception {
        ConfigurationTreeModel model = coordinatorModel();
        Document doc = model.getDocument();
        // The module refuses a second endpoint with an id it already has.
        doc.getDocumentElement().appendChild(doc.getElementsByTagName("endpoint").item(0).cloneNode(true));
        assertEquals(DialogueRecord.DialogueStatusEnum.FAILED, configure(doc, model).status);
    }

    /**
     * The device type, endpoints, clusters and attributes of a configuration, one line each.
     */
    private static List<String> describe(Document doc) throws Exception {
        // The document is parsed into the configuration model that the loops below walk.
        DeviceConfig config = ConfigurationUtil.getDeviceConfigFromConfigDocument(doc);
        List<String> lines = new ArrayList<>();
        // The first line holds the reduced function and sleepy flags.
        lines.add(config.getDeviceType().getReducedFunctionDevice() + " " + config.getDeviceType().getSleepy());
        for (Endpoint endpoint : config.getEndpointList()) {
            // Each endpoint line is followed by its cluster lines, and each cluster line by its
            // attribute lines, so a value in the wrong place changes the list.
            lines.add(endpoint.getID() + " " + endpoint.getProfileID() + " " + endpoint.getDeviceID() + " " + endpoint.getDeviceVersion());
            for (Cluster cluster : endpoint.getClusters()) {
                lines.add(cluster.getClusterType() + " " + cluster.getID());
                for (Attribute attribute : cluster.getAttributes()) {
                    lines.add(attribute.getID() + " " + attribute.getType() + " " + attribute.getReadable() + " "
                            + attribute.getWriteable() + " " + attribute.getReportable());
                }
            }
        }
        return lines;
    }
}
