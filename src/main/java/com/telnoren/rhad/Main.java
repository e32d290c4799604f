/*
 * Starts the desktop application in three steps that must run in this order. First it initializes
 * shared singletons and a default uncaught exception handler, then it configures Swing
 * look-and-feel settings, and finally it builds and shows the main frame on the event dispatch
 * thread. The localization manager is initialized first because the look-and-feel step reads the
 * program title from it. The UI settings are in place before any component is created, so the
 * frame picks them up.
 */
package com.telnoren.rhad;

import com.telnoren.rhad.localization.LabelKeys;
import com.telnoren.rhad.localization.LocalizationManager;
import com.telnoren.rhad.managers.XMLConfigurationFileUtils;
import com.telnoren.rhad.ui.MainFrame;
import com.telnoren.rhad.ui.plaf.CustomButtonFactory;
import com.telnoren.rhad.ui.plaf.CustomColours;
import com.telnoren.rhad.util.CheckThreadViolationRepaintManager;
import com.telnoren.rhad.zigbee.RapidHASpecInformation;

import java.awt.Color;
import java.awt.EventQueue;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JFrame;
import javax.swing.RepaintManager;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import jiconfont.icons.FontAwesome;
import jiconfont.icons.Iconic;
import jiconfont.swing.IconFontSwing;

import org.jdesktop.swingx.painter.MattePainter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Main {

    public static void main(String[] args) {
        initGlobals();
        initCustomLookAndFeel();
        initUI();
    }

    private static void initGlobals() {
        RapidHASpecInformation.getInstance();

        XMLConfigurationFileUtils.getInstance().init();

        LocalizationManager.getInstance().init();

        CustomButtonFactory.getInstance();

        // Any exception that ends a thread without being caught is logged here rather than only
        // printed to standard error; the stack trace is first printed into a StringWriter so the
        // whole trace becomes one log entry.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            @Override
            public void uncaughtException(Thread t, Throwable e) {
                StringWriter result = new StringWriter();
                PrintWriter printWriter = new PrintWriter(result);
                e.printStackTrace(printWriter);

                Logger LOG = LoggerFactory.getLogger(this.getClass());
                LOG.error(result.toString());
            }
        });
    }

    private static void initCustomLookAndFeel() {

        Color deviceManagerBackground = CustomColours.DeviceManagementPanelBackground.getColor();
        Color titlePane = CustomColours.TabbedBars.getColor();

        /* Mac Fixes and fidelity improvements */
        System.setProperty("apple.laf.useScreenMenuBar", "true");
        // These system properties are set before initUI creates any window, since AWT reads them
        // when it starts up.
        System.setProperty("com.apple.mrj.application.apple.menu.about.name", LocalizationManager.getInstance().getLabel(LabelKeys.programTitle));
        System.setProperty("sun.awt.noerasebackground", "true");

        /* TitledPanel Colouring */
        UIManager.put("JXTitledPanel.titlePainter", new MattePainter(titlePane));
        UIManager.put("JXTitledPanel.titleForeground", Color.black);

        /* Device Management Panel Colouring*/
        UIManager.put("TaskPaneContainer.backgroundPainter", new MattePainter(deviceManagerBackground));
        UIManager.put("TaskPane.titleBackgroundGradientStart", titlePane);
        UIManager.put("TaskPane.titleBackgroundGradientEnd", titlePane.brighter());
        UIManager.put("TaskPane.specialTitleBackground", Color.gray.brighter().brighter().brighter());
        UIManager.put("TaskPane.specialTitleForeground", Color.gray.brighter());
        UIManager.put("TaskPane.specialTitleOver", Color.black);

        /* General item colouring */
        UIManager.put("Panel.background", Color.WHITE);
        UIManager.put("OptionPane.background", Color.white);

        /* Icon fonts */
        IconFontSwing.register(FontAwesome.getIconFont());
        IconFontSwing.register(Iconic.getIconFont());

        /* Clean split pane */
        UIManager.put("SplitPaneUI", "com.telnoren.rhad.ui.plaf.CleanSplitPaneUI");

        /* Determine which look and feel to use */
        try {
            // Values given to UIManager.put above are developer defaults, which take precedence
            // over look-and-feel defaults, so switching to the system look and feel does not undo
            // them. If the switch fails, the error is logged and the current look and feel stays.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException ex) {
            LoggerFactory.getLogger(Main.class).error(null, ex);
        }

        /* Look and feel defaults */
        UIDefaults defaults = UIManager.getLookAndFeelDefaults();
        // Read after the look and feel is set, so this checks the chosen one: its own alternate
        // row colour is kept, and the custom grey is added only when it defines none.
        if (defaults.get("Table.alternateRowColor") == null) {
            defaults.put("Table.alternateRowColor", CustomColours.LighterGrey.getColor());
        }

    }

    private static void initUI() {

        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                // Installed on the event dispatch thread before the frame is built, so every
                // repaint of the frame's components goes through it.
                RepaintManager.setCurrentManager(new CheckThreadViolationRepaintManager());
                MainFrame mainFrame = new MainFrame();
                // Closing the frame disposes it rather than calling System.exit, so the JVM ends
                // only once no other non-daemon threads remain.
                mainFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                mainFrame.setVisible(true);
            }
        });

    }

}
