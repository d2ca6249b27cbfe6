package com.ibm.license.mgmt.cli.tshellextension.util;

import java.io.PrintWriter;

public class ProgressBar {

	static final String DEFAULT_PROGRESS = ".";
	static final int DEFAULT_LENGTH = 50;

	/** Whether the bar is redrawn in place or only dots are printed */
	private boolean isInteractive;

	private int charsLen;
	private int pos;
	private String status;
	private PrintWriter writer;
	private String lastLine;
	private boolean showPercent;

	/**
	 * Initialize a new ProgressBar with the default length of 50 characters and
	 * empty status.
	 * 
	 * @param interactive
	 */
	public ProgressBar(boolean interactive) {
		super();
		this.isInteractive = interactive;
		this.charsLen = DEFAULT_LENGTH;
		this.status = "";
		this.pos = 0;
		this.writer = new PrintWriter(System.out);
	}

	/**
	 * Initialize a new ProgressBar with the default length of 50 characters.
	 * @param interactive
	 * @param status
	 */
	public ProgressBar(boolean interactive, String status) {
		super();
		this.isInteractive = interactive;
		this.charsLen = DEFAULT_LENGTH;
		this.status = status;
		this.pos = 0;
		this.writer = new PrintWriter(System.out);
	}

	/**
	 * Initialize a new ProgressBar with the given length.
	 * @param interactive
	 * @param length
	 * @param status
	 */
	public ProgressBar(boolean interactive, int length, String status) {
		super();
		this.isInteractive = interactive;
		this.charsLen = length;
		this.status = status;
		this.pos = 0;
		this.writer = new PrintWriter(System.out);
	}

	/**
	 * Set the position of the cursor by percent [0 - 100]. The
	 * previous status is retained.
	 * 
	 * @param percent
	 */
	public void setPercent(int percent) {
		// charsLen * percent is multiplied as int before the double division, then truncated:
		// length 50 at 33% gives 16.5, drawn as 16.
		int pos = (int) (charsLen * percent / (double) 100);
		setPos(pos, status);
	}

	/**
	 * Set the position of the cursor by percent [0 - 100]. Status is
	 * replaced by the given one.
	 * 
	 * @param percent
	 * @param status
	 */
	public void setPercent(int percent, String status) {
		int pos = (int) (charsLen * percent / (double) 100);
		setPos(pos, status);
	}

	/**
	 * Position moved absolutely. Clears position left.
	 * 
	 * @param pos
	 * @param status
	 */
	public void setPos(int pos, String status) {

		this.pos = pos;
		this.status = status;
		int iPercent = getPercent();

		byte[] bytes = new byte[charsLen];
		int idx = 0;
		// A pos above charsLen fills the whole bar; a negative pos leaves it empty.
		for (idx = 0; idx < pos && idx < charsLen; ++idx) {
			bytes[idx] = (byte) '#';
		}
		for (; idx < charsLen; ++idx) {
			bytes[idx] = (byte) ' ';
		}

		if (showPercent) {
			String sPercent = " " + iPercent + "% ";
			// Centres the percent text over the filled and empty cells: " 40% " is 5 chars, so on
			// a 50-wide bar it covers indexes 22 to 26.
			idx = (charsLen - (sPercent.length())) / 2;
			for (int pidx = 0; pidx < sPercent.length(); pidx++) {
				bytes[idx + pidx] = (byte) sPercent.charAt(pidx);
			}
		}

		StringBuffer sb = new StringBuffer();
		sb.append(status);
		sb.append(" [");
		sb.append(new String(bytes));
		sb.append("]");
		lastLine = sb.toString();

		// lastLine already holds the new text here, so the blanking pass is as long as the new
		// line. In non-interactive mode each of these two draws prints its own dot.
		clear();
		draw(lastLine);
	}

	/**
	 * Increment by one.
	 */
	public void increment() {
		if (pos < charsLen) {
			int npos = pos + 1;
			setPos(npos, status);
		}
	}

	/**
	 * Increments the progress bar by a step.
	 * 
	 * @param step
	 * @param capval
	 */
	public void increment(int step, int capval) {
		// The cap is the smaller of capval and charsLen. If the step would pass it, pos is pulled
		// back so that pos + step lands exactly on the cap: with length 50, pos 48, step 5 and
		// capval 60, pos becomes 45 and the bar is drawn at 50.
		int cap = (capval > charsLen ? charsLen : capval);
		if ((pos + step) > cap) {
			pos = cap - step;
		}
		setPos(pos + step, status);
	}

	/**
	 * Overwrites the last drawn line with blank spaces.
	 */
	private void clear() {
		if (lastLine != null && writer != null) {
			byte[] bytes = lastLine.getBytes();
			for (int idx = 0; idx < bytes.length; ++idx) {
				bytes[idx] = (byte) ' ';
			}
			draw(new String(bytes));
		}
	}

	/**
	 * Renders the buffer to output.
	 * 
	 * @param data
	 */
	private void draw(String data) {
		if (!isInteractive) {
			System.out.print(DEFAULT_PROGRESS);
		} else if (writer != null) {
			// The carriage return sends the cursor back to the line start so the bar is redrawn in
			// place. The flush is needed because PrintWriter buffers.
			writer.write("\r" + data);
			writer.flush();
		} else {
			System.out.println("#");
		}
	}

	/**
	 * Absolute cursor position. Between 0 and {@link #charsLen}.
	 * 
	 * @return the pos
	 */
	public int getPos() {
		return pos;
	}

	/**
	 * Returns the progress percent number: between 0 and 100;
	 * 
	 * @return
	 */
	public int getPercent() {
		return (int) ((double) pos / (double) charsLen * (double) 100);
	}

	/**
	 * Secondary data associated to the progress bar. Rendered on the left side
	 * of the bar.
	 * 
	 * @return the status.
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @param status
	 *          The status to set.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * @return true if percent is drawn on top in the bar
	 */
	public boolean isShowPercent() {
		return showPercent;
	}

	/**
	 * true means the percent is drawn on top in the bar
	 * @param showPercent
	 */
	public void setShowPercent(boolean showPercent) {
		this.showPercent = showPercent;
	}

}
