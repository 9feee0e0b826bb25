package org.obdefen;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import org.obdefen.util.WebLinkLabel;

public class JarBrowserAboutBox extends JDialog 
{

	private JLabel ivjAppName = null;
	private JPanel ivjButtonPane = null;
	private JLabel ivjCopyright = null;
    /**
     * Created during field initialization, before any constructor body runs, so initConnections
     * can register it.
     */
    IvjEventHandler ivjEventHandler = new IvjEventHandler();
	private JLabel ivjIconLabel = null;
	private JPanel ivjIconPane = null;
	private JPanel ivjJDialogContentPane = null;
	private JButton ivjOkButton = null;
	private JLabel ivjSpacer = null;

	private javax.swing.JPanel ivjTextPane = null;
	private GridLayout ivjTextPaneGridLayout = null;
	private JLabel ivjUserName = null;
	private JLabel ivjVersion = null;

    /**
     * Its values are read once, when the labels are first built, so later AboutInfo setter calls
     * do not change a dialog that already exists.
     */
    private AboutInfo aboutInfo;
	
	/**
	 * Constructor
	 */
	public JarBrowserAboutBox(AboutInfo aboutInfo) 
	{
		super();
		// Must come before initialize, because building the title and the labels dereferences
		// aboutInfo, which would otherwise still be null.
		this.aboutInfo = aboutInfo;
		initialize();
	}

	/**
	 * Constructor
	 */
	public JarBrowserAboutBox(Frame owner, AboutInfo aboutInfo) 
	{
		super(owner);
        this.aboutInfo = aboutInfo;
		initialize();
	}

	/**
	 * Constructor
	 */
	public JarBrowserAboutBox(Frame owner, AboutInfo aboutInfo, boolean modal) 
	{
		super(owner, modal);
        this.aboutInfo = aboutInfo;
		initialize();
	}


	/**
	 * Closes the dialog.
	 */
	private void connEtoM1(ActionEvent event) {
		// Disposing ends a modal setVisible call but raises no windowClosing event.
		dispose();
		return;
	}

	/**
	 * Return the AppName property value.
	 * @return JLabel
	 */
	private JLabel getAppName() {
		if (ivjAppName == null) {
			ivjAppName = new JLabel();
			ivjAppName.setName("AppName");
			ivjAppName.setText(aboutInfo.getProductName());
		}
		return ivjAppName;
	}

	/**
	 * Return the ButtonPane property value.
	 * @return JPanel
	 */
	private JPanel getButtonPane() {
		if (ivjButtonPane == null) {
			ivjButtonPane = new JPanel();
			ivjButtonPane.setName("ButtonPane");
			ivjButtonPane.setLayout(new FlowLayout());
			// The inner getButtonPane call returns the field assigned just above, so it does not
			// recurse again.
			getButtonPane().add(getOkButton(), getOkButton().getName());
		}
		return ivjButtonPane;
	}

	/**
	 * Return the Copyright property value.
	 * @return JLabel
	 */
	private JLabel getCopyright() {
		if (ivjCopyright == null) {
			ivjCopyright = new JLabel();
			ivjCopyright.setName("Copyright");
			ivjCopyright.setText(aboutInfo.getCopyright());
		}
		return ivjCopyright;
	}

 	/**
	 * Return the IconLabel property value.
	 * @return JLabel
	 */
	private JLabel getIconLabel() {
		if (ivjIconLabel == null) {
			ivjIconLabel = new JLabel();
			ivjIconLabel.setName("IconLabel");
			// The leading slash makes the resource name absolute on the classpath rather than
			// relative to this class's package.
			ivjIconLabel.setIcon(new ImageIcon(getClass().getResource("/org/obdefen/obdefen32.gif")));
			ivjIconLabel.setText("");
		}
		return ivjIconLabel;
	}

    /**
     * Return the IconPane property value.
     * @return JPanel
     */
    private JPanel getIconPane() {
        if (ivjIconPane == null) {
            ivjIconPane = new JPanel();
            ivjIconPane.setName("IconPane");
            FlowLayout flowLayout = new FlowLayout();
            flowLayout.setHgap(30);
            flowLayout.setVgap(30);
            ivjIconPane.setLayout(flowLayout);
            getIconPane().add(getIconLabel(), getIconLabel().getName());
        }
        return ivjIconPane;
    }

	/**
	 * Return the JDialogContentPane property value.
	 * @return JPanel
	 */
	private JPanel getJDialogContentPane() {
		if (ivjJDialogContentPane == null) {
			ivjJDialogContentPane = new JPanel();
			ivjJDialogContentPane.setName("JDialogContentPane");
			// Buttons go along the bottom, the text fills the center and the icon takes the left
			// side.
			ivjJDialogContentPane.setLayout(new BorderLayout());
			getJDialogContentPane().add(getButtonPane(), BorderLayout.SOUTH);
			getJDialogContentPane().add(getTextPane(), BorderLayout.CENTER);
			getJDialogContentPane().add(getIconPane(), BorderLayout.WEST);
		}
		return ivjJDialogContentPane;
	}

	/**
	 * Return the OkButton property value.
	 * @return JButton
	 */
	private JButton getOkButton() {
		if (ivjOkButton == null) {
			ivjOkButton = new JButton();
			ivjOkButton.setName("OkButton");
			ivjOkButton.setText("OK");
		}
		return ivjOkButton;
	}

	/**
	 * Return the Spacer property value.
	 * @return JLabel
	 */
	private JLabel getSpacer() {
		if (ivjSpacer == null) {
			ivjSpacer = new JLabel();
			ivjSpacer.setName("Spacer");
			ivjSpacer.setText("");
		}
		return ivjSpacer;
	}

	/**
	 * Return the TextPane property value.
	 * @return JPanel
	 */
	private JPanel getTextPane() {
		if (ivjTextPane == null) {
			ivjTextPane = new JPanel();
			ivjTextPane.setName("TextPane");
			// Eight rows of one column; seven components follow, so the last row stays empty and
			// all rows get the same height.
			ivjTextPane.setLayout(new GridLayout(8, 1));
			getTextPane().add(getAppName(), getAppName().getName());
			getTextPane().add(getVersion(), getVersion().getName());
			getTextPane().add(getSpacer(), getSpacer().getName());
			getTextPane().add(new WebLinkLabel("http://obdefen.example/obdefen", "http://obdefen.example/obdefen"));
			getTextPane().add(new JLabel());
			getTextPane().add(getCopyright(), getCopyright().getName());
			// A left-aligned flow with no gaps puts the rights text and the license link side by
			// side in one grid row.
			JPanel licensePane = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
			licensePane.add(getUserName());
			licensePane.add(new WebLinkLabel("[View License]", "http://obdefen.example/obdefen/license.html"));
			getTextPane().add(licensePane);
			getTextPane().setBorder(new EmptyBorder(5, 5, 5, 5));
		}
		return ivjTextPane;
	}

	/**
	 * Get the UserName property value.
	 * @return JLabel
	 */
	private JLabel getUserName() {
		if (ivjUserName == null) {
			ivjUserName = new JLabel();
			ivjUserName.setName("Rights");
			ivjUserName.setText("All rights reserved.");
		}
		return ivjUserName;
	}

	/**
	 * Return the version property value.
	 * @return JLabel
	 */
	private JLabel getVersion() {
		if (ivjVersion == null) {
			ivjVersion = new JLabel();
			ivjVersion.setName("Version");
			ivjVersion.setText("Version " + aboutInfo.getVersion());
		}
		return ivjVersion;
	}

	/**
	 * Prints the given exception.
	 * @param exception java.lang.Throwable
	 */
	private void handleException(java.lang.Throwable exception) {
		exception.printStackTrace(System.err);
	}


	/**
	 * Initialize connections
	 * @exception Exception The exception description.
	 */
	private void initConnections() throws Exception {
		// Only the OK button gets this listener.
		getOkButton().addActionListener(ivjEventHandler);
	}


	/**
	 * Initialize the class.
	 */
	private void initialize() {
		setName("JarBrowserAboutBox");
		// Closing from the window control disposes the dialog rather than only hiding it.
		setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
		setTitle("About " + aboutInfo.getProductName());
		setContentPane(getJDialogContentPane());
		try {
			// If registration throws, the trace is printed and the dialog is still packed.
			initConnections();
		} catch (Exception ivjExc) {
			ivjExc.printStackTrace();
		}
		// pack sizes the dialog to the preferred sizes of its components, which main reads back
		// through getWidth and getHeight.
		pack();
	}

	/**
	 * Main entrypoint - starts the part when it is run as an application
	 * @param args java.lang.String[]
	 */
	public static void main(java.lang.String[] args) {
		try {
            // Uses the shared AboutInfo, so it shows the default texts unless a setter has run.
            JarBrowserAboutBox aboutBox = new JarBrowserAboutBox(AboutInfo.getInstance());
			aboutBox.setModal(true);
			// Exits only on a close request from the window control; the OK button disposes
			// without this event, so setVisible returns and main ends instead.
			aboutBox.addWindowListener(new java.awt.event.WindowAdapter() {
				public void windowClosing(java.awt.event.WindowEvent e) {
					System.exit(0);
				};
			});
			// A modal dialog blocks in setVisible until it is closed, so it is resized first and
			// shown once.
			Insets insets = aboutBox.getInsets();
			// Example: a packed 300 by 150 dialog with 8-pixel side insets, a 30-pixel top and an
			// 8-pixel bottom becomes 316 by 188.
			aboutBox.setSize(aboutBox.getWidth() + insets.left + insets.right ,
				aboutBox.getHeight() + insets.top + insets.bottom );
			aboutBox.setVisible(true);
		} catch (Throwable exception) {
			System.err.println("Exception occurred in main() of javax.swing.JDialog");
			exception.printStackTrace(System.out);
		}
	}

	class IvjEventHandler implements java.awt.event.ActionListener {
		public void actionPerformed(java.awt.event.ActionEvent e) {
			// Identity check against the lazily built button; any other source is ignored.
			if (e.getSource() == JarBrowserAboutBox.this.getOkButton()) 
				connEtoM1(e);
		}
	};
}
