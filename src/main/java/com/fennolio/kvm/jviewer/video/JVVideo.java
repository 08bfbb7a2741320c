package com.fennolio.kvm.jviewer.video;

import com.fennolio.kvm.jviewer.Debug;
import com.fennolio.kvm.jviewer.gui.JViewerApp;
import com.fennolio.kvm.jviewer.gui.JViewerView;
import com.fennolio.kvm.jviewer.kvmpkts.FrameHdr;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Class to represents JVideo in JViewer
 */

public class JVVideo {

	/** Handle to apllication */
	JViewerApp app;

	/** Maximum X Resolution of screen */
	public static final int MAX_X_RESOLUTION = 1500;

	/** Maximum Y Resolution of screen */
	public static final int MAX_Y_RESOLUTION = 1500;

	/* Host status constants */
	public static final int STATUS_BLANK_SCREEN_NORMAL = 0;
	public static final int STATUS_BLANK_SCREEN_POWER_OFF = 1;
	public static final int STATUS_BLANK_SCREEN_IN_POST = 2;

	/** Timer of frame counter */
	private Timer m_frTmr;

	/** No of frames per second */
	private int m_frameRate;

	/** indicates host state */
	public boolean m_IsHostPoweredOff = false;

	/** indicates host state */
	public boolean m_IsPostEntered = false;

	public boolean firsttime = true;
	/** Handle to the view, where frame has to be drawn */
	private JViewerView m_view;

	/**
	 * 16-bit pixel buffer owned by the view, written by the decoder when color_mode is 8;
	 * otherwise the byte buffer is used.
	 */
	private short m_ImageBuff_USHORT[];

	private byte m_ImageBuff_BYTE[];

	/** Handle to the frame resolution */
	private FrameHdr m_frameHdr;

	/** Byte buffer used for reading data */
	private ByteBuffer m_qcompByteBuf;

	static int frame_count = 0;

	/**
	 * the region in frame
	 */
	Vector<Rectangle> m_RegionVector;

	public short m_LRLEBuff_USHORT[];

	public byte m_LRLEBuff_BYTE[];

	/**
	 * Constructor for JVideo. Initializes different parameters used for video
	 * redirection.
	 * 
	 * @param app
	 */
	public JVVideo(JViewerApp app) {
		this.app = app;

		/* get the handle of the view where frame has to the drawn */
		m_view = app.getRCView();

		/* get the allocated memory for drawing the frame */
		m_ImageBuff_USHORT = m_view.imageMemory();
		m_ImageBuff_BYTE = m_view.imageMemory_ByteArray();

		// set default value of memory
		if (m_ImageBuff_USHORT != null)
			Arrays.fill(m_ImageBuff_USHORT, (short) 0x0000);
		if (m_ImageBuff_BYTE != null)
			Arrays.fill(m_ImageBuff_BYTE, (byte) 0x00);

		/*
		 * Allocate the ByteBuffer used for reading data
		 */
		byte buf[] = new byte[MAX_X_RESOLUTION * MAX_Y_RESOLUTION * 2];
		// Sized for the largest allowed frame at two bytes per pixel: 1500 * 1500 * 2 = 4,500,000
		// bytes.
		m_qcompByteBuf = ByteBuffer.wrap(buf);

		/*
		 * Initialize frame rate
		 */
		m_frameRate = 0;

		/*
		 * Allocate frame counter task, runs every second
		 */
		m_frTmr = new Timer();
		// Fires immediately and then every 1000 ms, so m_frameRate counts frames received in the
		// last second.
		m_frTmr.schedule(new FrameRateTask(), 0, 1000);

		this.m_LRLEBuff_USHORT = new short[1500 * 1500];
		this.m_LRLEBuff_BYTE = new byte[1500 * 1500];

		this.m_RegionVector = new Vector<Rectangle>();
	}

	/**
	 * Decodes a newly received frame and repaints the changed regions of the view
	 * 
	 * @param frameByteBuf
	 *            ByteBuffer containing frame data
	 */
	public void onNewFrame(ByteBuffer frameByteBuf) {

		// increase the frame rate
		m_frameRate++;

		// Decoding needs the header first because its resolution and color mode decide the buffer
		// layout and whether the view must be rebuilt.
		m_frameHdr = FrameHdr.set(frameByteBuf);

		int remaining_height = 0;
		setM_frameHdr(m_frameHdr);

		// round the height up to a multiple of 16, for the lines left in the bottom
		remaining_height = m_frameHdr.resY % 16;
		if (remaining_height != 0) {
			// Example: resY 600 gives 600 % 16 = 8, so 8 padding lines are added and resY becomes
			// 608.
			remaining_height = 16 - remaining_height;
		}

		m_frameHdr.resY = (short) (m_frameHdr.resY + remaining_height);

		if (firsttime) {
			// Resolution check only for Full Screen Mode
			Dimension sd = Toolkit.getDefaultToolkit().getScreenSize();
			int resolY = m_frameHdr.resY;
			int resolX = m_frameHdr.resX;
			// A 600-line frame arrives padded to 608, so the padding is undone before comparing
			// with the screen height.
			if (resolY == 608) {
				resolY = 600;
			}
			if ((sd.height == resolY) && (sd.width == resolX)) {
				// Full screen is offered only when the host resolution exactly matches the client
				// screen; otherwise any active full screen mode is turned off first.
				app.getJVMenu().getMenuItem("VideoFullScreen").setEnabled(true);
			} else {
				if (app.getJVMenu().getMenuItem("VideoFullScreen").isSelected()) {
					app.OnVideoFullScreen(false);
				}
				app.getJVMenu().getMenuItem("VideoFullScreen").setEnabled(false);
			}

			firsttime = false;
		}

		/* if change in resolution has occured */
		if ((m_view.viewWidth() != m_frameHdr.resX) || (m_view.viewHeight() != m_frameHdr.resY)
				|| (m_view.m_current_color_mode != m_frameHdr.color_mode)) {
			// Must run before decoding so the image buffers match the new size and color mode;
			// onResolutionChange refetches them from the view.
			onResolutionChange();
		}

		m_RegionVector.clear();
		VSCDecoder.UnCompress(m_ImageBuff_USHORT, m_ImageBuff_BYTE, m_LRLEBuff_USHORT, m_LRLEBuff_BYTE,
				frameByteBuf, m_frameHdr, m_RegionVector);

		if (remaining_height != 0) {
			for (int i = 0; i < m_RegionVector.size(); i++) {
				Rectangle rect = m_RegionVector.get(i);
				// Regions reaching into the padding lines get those lines cleared so decoder
				// output below the real height is not shown.
				if (rect != null && (rect.y + rect.height) > (m_frameHdr.resY - remaining_height)) {
					if (m_frameHdr.color_mode == 8) {
						// The upper bound of Arrays.fill is exclusive, so the last pixel of the
						// frame is left untouched.
						Arrays.fill(m_ImageBuff_USHORT, m_frameHdr.resX * (m_frameHdr.resY - remaining_height), (m_frameHdr.resX * m_frameHdr.resY) - 1, (short) 0x0000);
					} else {
						Arrays.fill(m_ImageBuff_BYTE, m_frameHdr.resX * (m_frameHdr.resY - remaining_height), (m_frameHdr.resX * m_frameHdr.resY) - 1, (byte) 0x00);
					}
					// Height is set to the padding plus four lines, shrinking the repaint to the
					// bottom strip of the frame.
					rect.height = remaining_height + 4;
				}
				// this line repaint for disable the remaining_height only in the
				// current rect .
				m_view.repaint(rect);
			}
		} else {
			for (int i = 0; i < m_RegionVector.size(); i++) {
				m_view.repaint(m_RegionVector.get(i));
			}
		}
		m_RegionVector.clear();
	}

	/**
	 * to repaint on resolution change
	 * 
	 */
	public void onResolutionChange() {

		Debug.out.println("Resolution change " + m_frameHdr.resX + ":" + m_frameHdr.resY);
		// The view reallocates its image memory here, so the buffer references below must be
		// fetched again afterwards.
		m_view.setRCView(m_frameHdr.resX, m_frameHdr.resY, m_frameHdr.color_mode);
		// Resolution check only for Full Screen Mode
		Dimension sd = Toolkit.getDefaultToolkit().getScreenSize();
		int resolY = m_frameHdr.resY;
		int resolX = m_frameHdr.resX;
		if (resolY == 608) {
			resolY = 600;
		}
		if ((sd.height == resolY) && (sd.width == resolX)) {
			app.getJVMenu().getMenuItem("VideoFullScreen").setEnabled(true);
		} else {
			if (app.getJVMenu().getMenuItem("VideoFullScreen").isSelected()) {
				app.OnVideoFullScreen(false);
			}
			app.getJVMenu().getMenuItem("VideoFullScreen").setEnabled(false);
		}

		if ((sd.height <= m_frameHdr.resY) && (sd.width <= m_frameHdr.resX)) {
		} else if ((sd.height > m_frameHdr.resY) && (sd.width <= m_frameHdr.resX)) {
		}

		m_ImageBuff_USHORT = m_view.imageMemory();
		m_ImageBuff_BYTE = m_view.imageMemory_ByteArray();
		if (m_ImageBuff_BYTE != null) {
			Debug.out.println("image array byte length " + m_ImageBuff_BYTE.length);
		}

		System.gc();

	}

	/**
	 * to blank the screen with host status
	 * 
	 * @param status
	 */
	public void onBlankScreen(short status) {
		if (m_ImageBuff_USHORT != null)
			Arrays.fill(m_ImageBuff_USHORT, (short) 0x0000);
		if (m_ImageBuff_BYTE != null)
			Arrays.fill(m_ImageBuff_BYTE, (byte) 0x00);
		m_view.repaint();
		// Unknown status values clear both flags, like STATUS_BLANK_SCREEN_NORMAL.
		switch (status) {

		case STATUS_BLANK_SCREEN_POWER_OFF:
			m_IsHostPoweredOff = true;
			break;
		case STATUS_BLANK_SCREEN_IN_POST:
			m_IsPostEntered = true;
			break;
		case STATUS_BLANK_SCREEN_NORMAL:
		default:
			m_IsHostPoweredOff = false;
			m_IsPostEntered = false;
			break;
		}
	}

	/**
	 * to reset all the resources used
	 */
	public void reset() {
		if (m_ImageBuff_USHORT != null)
			Arrays.fill(m_ImageBuff_USHORT, (short) 0x0000);
		if (m_ImageBuff_BYTE != null)
			Arrays.fill(m_ImageBuff_BYTE, (byte) 0x00);
		m_view.repaint();

		// A cancelled Timer cannot be rescheduled, so the frame rate label stays at 0 fps after
		// reset.
		m_frTmr.cancel();
		app.setAppWndLabel("0 fps");
	}

	/*** Class to implement Java's timertask. */
	class FrameRateTask extends TimerTask {

		Dimension Client_System_prev;

		/**
		 * Run function executes every second and sets number of frames received
		 * to the status bar
		 */
		@Override
		public void run() {
			// Runs on the timer thread, not the event thread, and reads m_frameHdr, which stays
			// null until the first frame; a client screen change before then dereferences null.
			Dimension Client_System = Toolkit.getDefaultToolkit().getScreenSize();
			// check for changes in client resolution for every second
			if (Client_System_prev == null)
				Client_System_prev = Client_System;

			if (Client_System.width != Client_System_prev.width || Client_System.height != Client_System_prev.height) {
				Debug.out.println("Resolution change in client");

				Dimension sd = Toolkit.getDefaultToolkit().getScreenSize();
				int resolY = m_frameHdr.resY;
				int resolX = m_frameHdr.resX;
				if (resolY == 608) {
					resolY = 600;
				}
				if ((sd.height == resolY) && (sd.width == resolX)) {
					app.getJVMenu().getMenuItem("VideoFullScreen").setEnabled(true);
				} else {
					if (app.getJVMenu().getMenuItem("VideoFullScreen").isSelected()) {
						app.OnVideoFullScreen(false);
					}
					app.getJVMenu().getMenuItem("VideoFullScreen").setEnabled(false);
				}

				if ((Client_System.height <= m_frameHdr.resY) && (Client_System.width <= m_frameHdr.resX)) {
				} else if ((Client_System.height > m_frameHdr.resY) && (Client_System.width <= m_frameHdr.resX)) {
				}
			}

			Client_System_prev = Client_System;

			if (m_frameRate == 0) {
				if (!m_IsPostEntered) {
					if (m_IsHostPoweredOff) {
					}
				}
			} else {
				// Receiving frames means the host is running, so the powered-off and POST flags
				// are cleared.
				app.setAppWndLabel(m_frameRate + " fps");
				m_IsHostPoweredOff = false;
				m_IsPostEntered = false;
			}
			// The counter is reset every tick; increments from onNewFrame on another thread are
			// not synchronized with this reset.
			m_frameRate = 0;
		}
	}

	public FrameHdr getM_frameHdr() {
		return m_frameHdr;
	}

	public void setM_frameHdr(FrameHdr mFrameHdr) {
		m_frameHdr = mFrameHdr;
	}

	public void clearBuffer() {
		// Only references are dropped; the arrays belong to the view.
		m_ImageBuff_USHORT = null; // getting passed from JViewerView
		m_ImageBuff_BYTE = null; // getting passed from JViewerView
		m_LRLEBuff_USHORT = null;
		m_LRLEBuff_BYTE = null;

		if (m_qcompByteBuf != null) {
			m_qcompByteBuf.clear();
			m_qcompByteBuf = null;
		}
	}
}
