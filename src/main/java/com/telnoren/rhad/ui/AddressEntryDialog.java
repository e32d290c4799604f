package com.telnoren.rhad.ui;

import java.awt.Dialog;
import java.awt.Window;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Asks the user for the address of a remote module: "host:port" for a TCP socket or a ws URI for
 * a websocket. An empty or malformed address is reported here and the dialog stays open, so the
 * caller only gets a usable address or null on cancel.
 */
public class AddressEntryDialog extends javax.swing.JDialog {

    private final Logger LOG = LoggerFactory.getLogger(getClass());
    private static final String WEBSOCKET_URI_PREFIX = "ws://";

    /**
     * Stays null unless OK is pressed with a valid address.
     */
    private SocketAddressPair mResult = null;

    public AddressEntryDialog(Window parent, boolean modal) {
        super(parent, "Add Remote Connection", modal ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS);
        initComponents();
        setLocationRelativeTo(parent);
    }

    /**
     * Blocks (when modal) until the user presses OK with a valid address or cancels.
     *
     * @return the address and its type, or null on cancel
     */
    public SocketAddressPair showDialog() {
        setVisible(true);
        return mResult;
    }

    /**
     * A ws URI with a host and a port gives WEB_SOCKET, "host:port" with a port of 1 to 65535
     * gives TCP_SOCKET, anything else UNKNOWN. Surrounding whitespace is ignored.
     */
    static SocketAddressPair parseAddress(String text) {
        String address = text.trim();
        if (address.startsWith(WEBSOCKET_URI_PREFIX)) {
            try {
                // The websocket connection connects to the URI's host and port, so both must be
                // given.
                URI uri = new URI(address);
                if (uri.getHost() != null && uri.getPort() > 0) {
                    return new SocketAddressPair(SocketAddressPair.SocketAddressType.WEB_SOCKET, address);
                }
            } catch (URISyntaxException ex) {
                /* Falls through to UNKNOWN */
            }
        } else {
            String[] hostPort = address.split(":");
            if (hostPort.length == 2 && !hostPort[0].isEmpty() && hostPort[1].matches("[0-9]{1,5}")) {
                int port = Integer.parseInt(hostPort[1]);
                if (port > 0 && port <= 65535) {
                    return new SocketAddressPair(SocketAddressPair.SocketAddressType.TCP_SOCKET, address);
                }
            }
        }
        return new SocketAddressPair(SocketAddressPair.SocketAddressType.UNKNOWN, address);
    }

    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {
        SocketAddressPair addressPair = parseAddress(addressTextField.getText());
        if (addressPair.address.isEmpty()) {
            JOptionPane.showMessageDialog(this, "Please enter an address.", "Input Error", JOptionPane.ERROR_MESSAGE);
        } else if (SocketAddressPair.SocketAddressType.UNKNOWN.equals(addressPair.type)) {
            LOG.debug("Malformed address {}", addressPair.address);
            JOptionPane.showMessageDialog(this, "Invalid address " + addressPair.address + ". Use host:port or ws://host:port/path.", "Input Error", JOptionPane.ERROR_MESSAGE);
        } else {
            mResult = addressPair;
            setVisible(false);
            dispose();
        }
    }

    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
        mResult = null;
        setVisible(false);
        dispose();
    }

    private javax.swing.JLabel addressLabel;
    private javax.swing.JTextField addressTextField;
    private javax.swing.JButton cancelButton;
    private javax.swing.JLabel hintLabel;
    private javax.swing.JButton okButton;

    private void initComponents() {

        addressLabel = new javax.swing.JLabel();
        addressTextField = new javax.swing.JTextField();
        hintLabel = new javax.swing.JLabel();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setName("Form"); // NOI18N

        addressLabel.setText("Address");
        addressLabel.setName("addressLabel"); // NOI18N

        addressTextField.setColumns(24);
        addressTextField.setName("addressTextField"); // NOI18N

        hintLabel.setForeground(java.awt.Color.gray);
        hintLabel.setText("TCP: host:port    Websocket: ws://host:port/path");
        hintLabel.setName("hintLabel"); // NOI18N

        okButton.setText("OK");
        okButton.setName("okButton"); // NOI18N
        okButton.addActionListener(this::okButtonActionPerformed);

        cancelButton.setText("Cancel");
        cancelButton.setName("cancelButton"); // NOI18N
        cancelButton.addActionListener(this::cancelButtonActionPerformed);

        // Enter in the address field presses OK.
        getRootPane().setDefaultButton(okButton);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(addressLabel)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(addressTextField))
                                .addComponent(hintLabel)
                                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                        .addComponent(okButton)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(cancelButton)))
                        .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(addressLabel)
                                .addComponent(addressTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(hintLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(okButton)
                                .addComponent(cancelButton))
                        .addContainerGap())
        );

        pack();
    }
}
