/*
 * Console and string helpers for debugging the device table. The print methods build text rather
 * than writing it, walking from the device table to node descriptors, then simple descriptors,
 * then server cluster descriptors. Each level passes indentLevel + 1, so nesting shows as four
 * spaces per level. The printDebugText methods wrap a line in an ANSI colour escape and reset the
 * colour afterwards, on standard error or standard output.
 */
package com.telnoren.rhad.util;

import com.telnoren.rapidconnectdevice.DeviceTable;
import com.telnoren.rapidconnectdevice.NodeDescriptor;
import com.telnoren.rapidconnectdevice.zcl.ClusterDescriptor;
import com.telnoren.rapidconnectdevice.zcl.SimpleDescriptor;
import com.telnoren.serial.types.IEEEAddress;
import com.telnoren.serial.types.NodeId;

import java.util.Collection;
import java.util.Optional;

public final class DebugUtils {

    /**
     * Standard ANSI foreground colour escape sequences; RESET restores the terminal's default
     * attributes.
     */
    public enum DebugColours {

        RESET("\u001B[0m"),
        BLACK("\u001B[30m"),
        RED("\u001B[31m"),
        GREEN("\u001B[32m"),
        YELLOW("\u001B[33m"),
        BLUE("\u001B[34m"),
        PURPLE("\u001B[35m"),
        CYAN("\u001B[36m"),
        WHITE("\u001B[37m");


        private final String ansiString;

        DebugColours(String ansistring) {
            this.ansiString = ansistring;
        }

        public String getANString() {
            return ansiString;
        }
    }

    public static void printDebugTextToError(String text) {
        // The single-argument forms of both the error and the output printers default to red.
        DebugUtils.printDebugTextToError(text, DebugColours.RED);
    }

    public static void printDebugTextToError(String text, DebugColours colour) {
        // RESET is appended after the text so the colour does not leak into later console output.
        System.err.println(colour.getANString() + text + DebugColours.RESET.getANString());
    }

    public static void printDebugTextToOut(String text) {
        DebugUtils.printDebugTextToOut(text, DebugColours.RED);
    }

    public static void printDebugTextToOut(String text, DebugColours colour) {
        System.out.println(colour.getANString() + text + DebugColours.RESET.getANString());
    }


    public static String byteToString(byte b) {
        // %X on a byte prints its unsigned value, so 10 gives 0x0A and (byte) -1 gives 0xFF.
        return String.format("0x%02X", b);
    }


    /**
     * DEBUGGING METHODS BELOW
     */


    public static String printClusterDescriptorAdvance(ClusterDescriptor clusterDescriptor) {
        StringBuilder sb = new StringBuilder();
        // Follows simpleDescriptor to its nodeDescriptor and that node's ID; a null link anywhere
        // in this chain throws NullPointerException. The cluster detail that follows is printed at
        // indent level 0.
        sb.append("SimpleDescriptor: memory: " + clusterDescriptor.simpleDescriptor + " nodedesc: " + clusterDescriptor.simpleDescriptor.nodeDescriptor + " node ID Object:" + clusterDescriptor.simpleDescriptor.nodeDescriptor.getID().toString() + " : " + clusterDescriptor.simpleDescriptor.endpointId.toString() + "\n");
        sb.append(printClusterDescriptor(clusterDescriptor));
        return sb.toString();
    }

    public static String printDeviceTable(DeviceTable table) {
        StringBuilder sb = new StringBuilder();
        sb.append("*****Device Table Print******\n");
        sb.append("Listeners: " + table.getNumListeners() + "\n");
        sb.append("NodeMap Size: " + table.getNodes().size() + "\n");
        // Each node gets a Name prefix, followed by its descriptor printed at indent level 0.
        table.getNodes().forEach(value -> {
            sb.append("Name: " + value.getName() + " ==>" + printNodeDescriptor(value));
        });
        return sb.toString();
    }


    public static String printNodeDescriptor(NodeDescriptor nD) {

        return printNodeDescriptor(nD, 0);

    }

    private static String printNodeDescriptor(NodeDescriptor nD, int indentLevel) {
        String indent = getIndent(indentLevel);
        StringBuilder sb = new StringBuilder();
        // A node without an IEEE address prints a default-constructed IEEEAddress instead.
        IEEEAddress ieeeAddress = nD.getID(IEEEAddress.class).orElse(new IEEEAddress());
        Optional<NodeId> nodeID = nD.getID(NodeId.class);
        // The descriptor line is printed only once the node has a NodeId; otherwise only a
        // not-present note is written. The simple descriptors below are listed either way.
        if (nodeID.isPresent()) {
            sb.append(indent + "NodeDescriptor: "
                    + nD
                    + " hashCode: " + nD.hashCode()
                    + " IEEEAddress: " + ieeeAddress.toString());
            sb.append(" NodeID: " + nodeID.get().toString());
        } else {
            sb.append(" NodeID not present yet");
        }
        sb.append("\n");
        sb.append("SimpleDescriptor Size: " + nD.getSimpleDescriptors().size() + "\n");
        nD.getSimpleDescriptors().forEach(sD -> {
            sb.append(printSimpleDescriptor(sD, indentLevel + 1));
        });
        return sb.toString();
    }

    public static String printSimpleDescriptor(SimpleDescriptor sD) {
        return printSimpleDescriptor(sD, 0);
    }

    private static String printSimpleDescriptor(SimpleDescriptor sD, int indentLevel) {
        String indent = getIndent(indentLevel);
        StringBuilder sb = new StringBuilder();
        sb.append(indent + "SimpleDescriptor endPoint: " + sD.endpointId.toString() + " Memory: " + sD + " hashCode: " + sD.hashCode() + "\n");
        // Argument 1 selects server clusters and 0 selects client clusters, matching the
        // clientOrServer == 1 test in printClusterDescriptor.
        Collection<ClusterDescriptor> serverClusters = sD.getClusterDescriptors(1);
        Collection<ClusterDescriptor> clientClusters = sD.getClusterDescriptors(0);
        sb.append(indent + "Server Clusters: ");
        serverClusters.forEach(cD -> {
            sb.append(cD.clusterId.toString() + " ");
        });
        sb.append("\n");
        sb.append(indent + "Client Clusters: ");
        clientClusters.forEach(cD -> {
            sb.append(cD.clusterId.toString() + " ");
        });
        sb.append("\n");
        // Only server clusters are expanded into full detail, one level deeper; client clusters
        // appear only as IDs on the line above.
        serverClusters.forEach(cD -> {
            sb.append(printClusterDescriptor(cD, indentLevel + 1));
        });
        return sb.toString();
    }


    public static String printClusterDescriptor(ClusterDescriptor cD) {
        return printClusterDescriptor(cD, 0);
    }

    private static String printClusterDescriptor(ClusterDescriptor cD, int indentLevel) {
        String indent = getIndent(indentLevel);
        StringBuilder sb = new StringBuilder();
        sb.append("\n");
        sb.append(indent + "ClusterID: " + cD.clusterId.toString() + " - " + cD.clusterId.getValue() + "\n");
        // Any clientOrServer value other than 1 is printed as Client.
        sb.append(indent + "Server or Client: ").append(cD.clientOrServer == 1 ? "Server: " + byteToString((byte) 0x01) : "Client: " + byteToString((byte) 0x00)).append("\n");
        sb.append(indent + "HashCode: " + cD.hashCode() + "\n");
        sb.append(indent + "Memory: " + cD + "\n");
        return sb.toString();
    }


    /**
     * Four spaces per level: level 2 yields eight spaces, and a zero or negative level yields an
     * empty string.
     */
    private static String getIndent(int indentLevel) {
        String indentation = "";
        for (int i = 0; i < indentLevel; i++) {
            indentation += "    ";
        }
        return indentation;
    }


}
