/*
 * A modal dialog that lets the user choose a floppy or CD-ROM source (a local drive or an image
 * file) and start or stop its redirection through a shared IUSBRedirSession. The constructor
 * builds the device lists from temporary CDROMRedir and FloppyRedir objects, places the panels and
 * buttons at fixed pixel positions, and matches the controls to the session's current state. A
 * java.util.Timer then calls updateReadBytes every second to write read counts into the status
 * table, until Exit or the window's close button cancels it. ButtonListener handles every click:
 * browse buttons fill in image paths, and the device buttons start or stop redirection depending
 * on the session status.
 */
package com.fennolio.kvm.jviewer.gui;

import com.fennolio.iusb.CDROMRedir;
import com.fennolio.iusb.FloppyRedir;
import com.fennolio.iusb.IUSBRedirSession;
import com.fennolio.iusb.RedirectionException;
import com.fennolio.kvm.jviewer.Debug;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class vMediaDialog extends JDialog
{
	
	JViewerApp app;
	
	JPanel tablePanel;
	
	DevicePanel cdromDevTable;
	DevicePanel floppyDevTable;
	
	JTable statusTable;
	JButton floppyButton;
	JButton cdromButton;
	JButton helpButton;
	JButton exitButton;
	/**
	 * Runs UpdateReadBytesTask and is cancelled on close or Exit; a cancelled java.util.Timer
	 * takes no new tasks, so the counters stay frozen even if DisplayDialog is called again.
	 */
	private  Timer m_updateTimer;

	/**
	 * These connection values are passed unchanged to every Start call: the CD-ROM calls use
	 * m_cdPort and the floppy calls use m_fdPort.
	 */
	IUSBRedirSession m_vMediaSession;
	String m_hostIp;
	String m_sessToken;
	int m_cdPort;
	int m_fdPort;
	boolean m_useSSL;
	boolean mediaConnected = false;
	
	
	/**
	 * vMediaDialog constructor
	 */
	public vMediaDialog(JFrame parent_frame, IUSBRedirSession vMediaSession, String hostIp, int cdPort, int fdPort, boolean useSSL, String sessToken, JViewerApp app)
	{
		// Passing true makes the dialog modal, so setVisible(true) in DisplayDialog blocks its
		// caller until the dialog is hidden.
		super(parent_frame, LocaleStrings.GetString("G_1_VMD"), true);//modal dialog
		
		this.app = app;
		
		m_vMediaSession = vMediaSession;
		m_hostIp = hostIp;
		m_cdPort = cdPort;
		m_fdPort = fdPort;
		m_useSSL = useSSL;
		m_sessToken = sessToken;
		
		ButtonListener cmdListener = new ButtonListener();
		
		JLabel floppyLabel = new JLabel(LocaleStrings.GetString("G_2_VMD"));
    	JLabel cdromLabel = new JLabel(LocaleStrings.GetString("G_3_VMD"));
    	JLabel statusLabel = new JLabel(LocaleStrings.GetString("G_4_VMD"));
    	
    	// Row 0 is the floppy and row 1 the CD-ROM; column 1 holds the source and column 2 the
    	// read count, and the update methods write to these fixed indexes.
    	Object[][] tableData = {{LocaleStrings.GetString("G_5_VMD"),LocaleStrings.GetString("G_6_VMD"),LocaleStrings.GetString("G_7_VMD")},
									{LocaleStrings.GetString("G_8_VMD"),LocaleStrings.GetString("G_6_VMD"),LocaleStrings.GetString("G_7_VMD")}};


		String[] columnNames = {LocaleStrings.GetString("G_9_VMD"),LocaleStrings.GetString("G_10_VMD"),LocaleStrings.GetString("G_11_VMD")};
	
		// read-only status table
		statusTable = new JTable(tableData, columnNames)
		{
		  public boolean isCellEditable(int rowIndex, int vColIndex)
		  {
		    return false;
		  }
		};
	
		statusTable.setShowGrid(false);
		statusTable.setCellSelectionEnabled(false);
		statusTable.setCellEditor(null);
		// Disabling the table also blocks selection and mouse input, beyond the non-editable
		// cells.
		statusTable.setEnabled(false);
		
		JScrollPane statusScrollPane = new JScrollPane(statusTable);
    	
    	cdromButton = new JButton(LocaleStrings.GetString("G_12_VMD"));
    	cdromButton.addActionListener(cmdListener);
    	
    	floppyButton = new JButton(LocaleStrings.GetString("G_13_VMD"));
    	floppyButton.addActionListener(cmdListener);
    	
    	helpButton = new JButton(LocaleStrings.GetString("G_14_VMD"));
    	
    	exitButton = new JButton(LocaleStrings.GetString("G_15_VMD"));
    	exitButton.addActionListener(cmdListener);
    	
    	String[] cdromList = getCDROMList();
    	cdromDevTable = new DevicePanel(cdromList, 0);
    	// Both browse buttons share cmdListener, which tells them apart by object identity.
    	cdromDevTable.m_browseButton.addActionListener(cmdListener);
    	JScrollPane scrollCdromList = new JScrollPane(cdromDevTable);
    	
    	String[] floppyList = getFloppyList();
    	floppyDevTable = new DevicePanel(floppyList, 1);
    	floppyDevTable.m_browseButton.addActionListener(cmdListener);
    	JScrollPane scrollFloppyList = new JScrollPane(floppyDevTable);
    	
    	JPanel floppyPanel = new JPanel();
    	floppyPanel.setLayout(new BorderLayout(2,2));
    	floppyPanel.add(floppyLabel, BorderLayout.NORTH);
    	floppyPanel.add(scrollFloppyList, BorderLayout.CENTER);
    	
    	JPanel cdromPanel = new JPanel();
    	cdromPanel.setLayout(new BorderLayout(2,2));
    	cdromPanel.add(cdromLabel, BorderLayout.NORTH);
    	cdromPanel.add(scrollCdromList, BorderLayout.CENTER);
    	
    	JPanel statusPanel = new JPanel();
    	statusPanel.setLayout(new BorderLayout(2,2));
    	statusPanel.add(statusLabel, BorderLayout.NORTH);
    	statusPanel.add(statusScrollPane, BorderLayout.CENTER);
    	
    	
    	setBackground(Color.WHITE);
  
      floppyPanel.setBounds(10, 10, 475, 100);
      cdromPanel.setBounds(10, 120, 475, 100);
      statusPanel.setBounds(10, 230, 475, 100);
      
      floppyButton.setBounds(500, 30, 130, 25);
      cdromButton.setBounds(500, 140, 130, 25);
      exitButton.setBounds(500, 300, 130, 25);
      
      tablePanel = new JPanel(); 
      // With a null layout, the setBounds values above are absolute pixels; the buttons at x=500
      // line up beside the 475-wide panels inside the 650x375 dialog.
      tablePanel.setLayout(null);
       
      tablePanel.add(floppyPanel); tablePanel.add(cdromPanel); tablePanel.add(statusPanel);
      tablePanel.add(cdromButton);
      tablePanel.add(floppyButton);
      tablePanel.add(exitButton);
      
      getContentPane().add(tablePanel);
      
      // This runs before the timer starts, so a redirection that was already running when the
      // dialog opened shows as running with its source selected.
      updateCDROMRedirStatus();
      updateFloppyRedirStatus();
      
      setSize(650, 375);
      
	  m_updateTimer = new Timer();
	  // A delay of 0 gives an immediate first refresh, followed by one every 1000 ms on the
	  // timer's own thread.
	  m_updateTimer.schedule(new UpdateReadBytesTask(), 0, 1000);
	  
      addWindowListener(
	    		  new WindowAdapter(){
	    			  public void windowClosing(WindowEvent e){
	    				  m_updateTimer.cancel();
	    			  }
	    		  }
	    );
      
	}
	
	public void DisplayDialog()
	{       
	    //show the dialog
	    this.setVisible(true);
	}
	
	public String[] getCDROMList()
	{
		// The flag is passed as true to the CDROMRedir constructor; here the object is only used
		// to list drives and is then dropped.
		final boolean DIALOG_STYLE_ONLY = true;	
		String[] cdromList = null;
		try{
		CDROMRedir cdromObj = new CDROMRedir(DIALOG_STYLE_ONLY, app);
		cdromList = cdromObj.getCDROMList();
           
			// This requests a collection right after the temporary redirection object goes out of
			// use.
			System.gc();
		}
		catch(RedirectionException ex)
		{
			Debug.out.println("Exception occured while getCDROMList()");
			// If the constructor or the listing throws RedirectionException, the result is null
			// and the CD-ROM panel is built from that null list.
			return	cdromList;
		}
		return cdromList;
	}

	/**
	 * Unlike getCDROMList, this has no catch block, so any exception from FloppyRedir reaches the
	 * constructor.
	 */
	public String[] getFloppyList()
	{
		String[] floppyList = null;

		FloppyRedir floppyObj = new FloppyRedir(true, app);
		floppyList = floppyObj.getFloppyList();
	
		System.gc();

		return floppyList;
	}


	/**
	 * ButtonListener calls this before a Start call and enableAllControls after it, whether the
	 * start succeeded or not.
	 */
	public void disableAllControls()
	{
		
		cdromDevTable.disableAll();
		cdromButton.setEnabled(false);
		
		floppyDevTable.disableAll();
		floppyButton.setEnabled(false);
		
		exitButton.setEnabled(false);
		
	}
	
	public void enableAllControls()
	{
		cdromDevTable.enableAll();
		cdromButton.setEnabled(true);
		
		floppyDevTable.enableAll();
		floppyButton.setEnabled(true);
		
		exitButton.setEnabled(true);
		
	}
	
	public void updateCDROMRedirStatus()
	{
		// Status 1 means running: the device list is locked, the button shows the stop label, the
		// radio selection follows the session's source, and status cell (1,1) names it. Any other
		// value restores the start label, clears the selection and shows the same placeholder the
		// table starts with.
		if(m_vMediaSession.getCDROMRedirStatus() == 1)
		{
			cdromDevTable.disableAll();
			cdromButton.setText(LocaleStrings.GetString("G_18_VMD"));
			
			cdromDevTable.SelectRadioButton(m_vMediaSession.getCDROMSource());

			statusTable.setValueAt(m_vMediaSession.getCDROMSource(), 1, 1);
		}
		else
		{
			cdromDevTable.enableAll();
			cdromButton.setText(LocaleStrings.GetString("G_12_VMD"));
			
			cdromDevTable.SelectRadioButton("");
			
			statusTable.setValueAt(LocaleStrings.GetString("G_6_VMD"), 1, 1);
		}
	}
	


	public void updateFloppyRedirStatus()
	{
		// Mirrors updateCDROMRedirStatus for the floppy, using status row 0.
		if(m_vMediaSession.getFloppyRedirStatus() == 1)
		{
			floppyDevTable.disableAll();
			floppyButton.setText(LocaleStrings.GetString("G_18_VMD"));
			
			floppyDevTable.SelectRadioButton(m_vMediaSession.getFloppySource());
			statusTable.setValueAt(m_vMediaSession.getFloppySource(), 0, 1);
		}
		else
		{
			floppyDevTable.enableAll();
			floppyButton.setText(LocaleStrings.GetString("G_13_VMD"));
			
			floppyDevTable.SelectRadioButton("");
		
			statusTable.setValueAt(LocaleStrings.GetString("G_6_VMD"), 0, 1);
		}	
	}
	
	public void updateReadBytes()
	{
		// A cell is written only while its device is running, so after a stop the last count stays
		// visible. For example, a read count of 2048 becomes "2048 KB".
		if(m_vMediaSession.getCDROMRedirStatus() == 1)
		{
			statusTable.setValueAt(m_vMediaSession.getCDROMReadBytes() + " KB", 1, 2);
		}
		if(m_vMediaSession.getFloppyRedirStatus() == 1)
		{
			statusTable.setValueAt(m_vMediaSession.getFloppyReadBytes() + " KB", 0, 2);
		}
	}

	public void updateFloppyReadBytes()
	{
	}
	
	class UpdateReadBytesTask extends TimerTask 
	{
	   /**
	    * Runs on the Timer thread once per period until the timer is cancelled.
	    */
	   public void run() 
	   {
		   updateReadBytes();
 		
           return;
	   }
	}

	
	class ButtonListener implements ActionListener 
	{
        public void actionPerformed(ActionEvent e)
	  	{
	  		// Sources are compared by reference against the dialog's own buttons; a click that
	  		// matches none of them does nothing.
	  		Object actionObj = e.getSource();
	  	
	  		if(actionObj == exitButton)
	  		{
	  			m_updateTimer.cancel();
	  			setVisible(false);
	  		}
	
	  		else if(actionObj == cdromDevTable.m_browseButton)
	  		{
	  			String imagePath = m_vMediaSession.isoImageSelector();
	  			// A null path from the selector leaves the panel's current image path unchanged.
	  			if(imagePath != null)
	  				cdromDevTable.setImagePath(imagePath);
	  		}
	  		else if(actionObj == floppyDevTable.m_browseButton)
	  		{
	  			String imagePath = m_vMediaSession.floppyImageSelector();
	  			if(imagePath != null)
	  				floppyDevTable.setImagePath(imagePath);
	  		}
	  		else if(actionObj == cdromButton)
	  		{
	  			boolean bRet = false;
			      		// Only status 0 starts a redirection; any other value takes the stop
			      		// branch.
			      		if(m_vMediaSession.getCDROMRedirStatus() == 0)
				      	{
			      			Debug.out.println("Starting cdrom redirection");
			      			disableAllControls();
		      				
					      	// A selected image takes priority over a selected drive.
					      	if(cdromDevTable.isImageSelected())
					      	{
					      		Debug.out.println("Starting ISO redirection " + cdromDevTable.getImagePath()); 
					      		bRet = m_vMediaSession.StartISORedir(m_hostIp, m_cdPort, m_useSSL, m_sessToken, cdromDevTable.getImagePath());
					      	}
					      	else // a cdrom drive is selected
					      	{
					      		Debug.out.println("Starting cdrom redirection " + cdromDevTable.selectedDeviceString()); 
					      		bRet = m_vMediaSession.StartCDROMRedir(m_hostIp, m_cdPort, m_useSSL, m_sessToken, cdromDevTable.selectedDeviceString());
					      	}
					      	// If the start fails, the labels are not refreshed, so the button
					      	// still offers to start.
					      	enableAllControls();
					      	Debug.out.println("cdrom redirection should be running");
					      	if(bRet) // if redirection started, refresh both device states
					      	{
					      		// Both devices are refreshed, so the floppy row and button also
					      		// reflect the session's state after a CD-ROM start.
					      		updateFloppyRedirStatus();
						      	updateCDROMRedirStatus();
					      	}
					      	Debug.out.println("after updating cdrom redirection status");
				      	}
				      	else
				      	{
				      		// Stopping refreshes only the CD-ROM controls and status row.
				      		m_vMediaSession.StopCDROMRedir();
		    				updateCDROMRedirStatus();
				      	}
	  		}
	  		else if(actionObj == floppyButton)
	  		{
	  			boolean bRet = false;
			      		if(m_vMediaSession.getFloppyRedirStatus() == 0)
				      	{
		      				Debug.out.println("Starting floppy redirection");
				      		disableAllControls();

					      	// As with the CD-ROM, a selected image takes priority over a selected
					      	// drive.
					      	if(floppyDevTable.isImageSelected())
					      	{
					      		Debug.out.println("Starting floppy image redirection " + floppyDevTable.getImagePath()); 
					      		bRet = m_vMediaSession.StartFloppyImageRedir(m_hostIp, m_fdPort, m_useSSL, m_sessToken, floppyDevTable.getImagePath());
					      	}
					      	else // a floppy drive is selected
					      	{
					      		Debug.out.println("Starting floppy redirection " + floppyDevTable.selectedDeviceString()); 
					      		bRet = m_vMediaSession.StartFloppyRedir(m_hostIp, m_fdPort, m_useSSL, m_sessToken, floppyDevTable.selectedDeviceString());
					      	}
					      	enableAllControls();
					      	Debug.out.println("floppy redirection should be running");
					      	if(bRet) // if redirection started, refresh both device states
					      	{
					      		updateFloppyRedirStatus();
						      	updateCDROMRedirStatus();
		
					      	}
					      	Debug.out.println("after updating floppy redirection status");
					     }
					    else
						{
			      			// Stopping refreshes only the floppy controls and status row 0.
			      			m_vMediaSession.StopFloppyRedir();
		    				updateFloppyRedirStatus();
						}
	  		}
	    
		}
		
	} // class ButtonListener
	
	
} // class vMediaDialog
