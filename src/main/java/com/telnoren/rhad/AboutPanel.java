package com.telnoren.rhad;

import java.awt.Desktop;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.swingx.JXHyperlink;
import org.jdesktop.swingx.hyperlink.HyperlinkAction;

public class AboutPanel extends JPanel {

    private JLabel applicationTitleLabel;
    private JXHyperlink documentationLink;
    private JLabel jLabel1;
    private JXHyperlink telnoRenLink;
    private JXHyperlink quickstartGuideLink;
    private JLabel versionLabel;

    public AboutPanel(String applicationTitle, String applicationVersion) {
        // Must run first, since every field stays null until initComponents creates it; the text
        // it sets is then overwritten.
        initComponents();
        applicationTitleLabel.setText(applicationTitle);
        versionLabel.setText(applicationVersion);
        try {
            // Each HyperlinkAction opens its URI through the Desktop BROWSE action when its link
            // is clicked.
            HyperlinkAction telnorenLinkAction = new HyperlinkAction(new URI("http://vendor.example/"), Desktop.Action.BROWSE);
            HyperlinkAction rcQuickStartGuideLinkAction = new HyperlinkAction(new URI("https://docs.vendor.example/wiki/spaces/RD/overview"), Desktop.Action.BROWSE);
            HyperlinkAction documentationLinkAction = new HyperlinkAction(new URI("https://docs.vendor.example/wiki/"), Desktop.Action.BROWSE);
            // setAction copies the action's name into the button's text, so each setText follows
            // its setAction to put the readable label back.
            telnoRenLink.setAction(telnorenLinkAction);
            telnoRenLink.setText("Acme Wireless");
            quickstartGuideLink.setAction(rcQuickStartGuideLinkAction);
            quickstartGuideLink.setText("Quick Start Guide");
            documentationLink.setAction(documentationLinkAction);
            documentationLink.setText("Acme Documentation");
        } catch (URISyntaxException ex) {
        }
    }

    private void initComponents() {

        applicationTitleLabel = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();
        versionLabel = new javax.swing.JLabel();
        quickstartGuideLink = new org.jdesktop.swingx.JXHyperlink();
        telnoRenLink = new org.jdesktop.swingx.JXHyperlink();
        documentationLink = new org.jdesktop.swingx.JXHyperlink();

        setLayout(new java.awt.GridBagLayout());

        // Style 0 is Font.PLAIN, at 18 points.
        applicationTitleLabel.setFont(new java.awt.Font("Lucida Grande", 0, 18)); // NOI18N
        applicationTitleLabel.setText("RapidConnect Desktop Beta");
        applicationTitleLabel.setName("applicationTitleLabel"); // NOI18N
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // Insets are top, left, bottom and right in pixels; the title has no bottom inset and the
        // version has no top inset, so the two sit together.
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
        add(applicationTitleLabel, gridBagConstraints);

        jLabel1.setText("Copyright 2009-2018 Acme Labs Ltd.  All Rights Reserved.");
        jLabel1.setName("jLabel1"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.insets = new java.awt.Insets(9, 5, 5, 5);
        add(jLabel1, gridBagConstraints);

        versionLabel.setText("v.3.0.2");
        versionLabel.setName("versionLabel"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
        add(versionLabel, gridBagConstraints);

        quickstartGuideLink.setText("Quick Start Guide");
        quickstartGuideLink.setName("quickstartGuideLink"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(quickstartGuideLink, gridBagConstraints);

        telnoRenLink.setText("Acme Wireless");
        telnoRenLink.setName("telnoRenLink"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(telnoRenLink, gridBagConstraints);

        documentationLink.setText("Acme Documentation");
        documentationLink.setName("documentationLink"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(documentationLink, gridBagConstraints);
    }

}
