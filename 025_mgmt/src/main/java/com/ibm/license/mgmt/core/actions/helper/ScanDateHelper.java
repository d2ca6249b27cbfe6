package com.ibm.license.mgmt.core.actions.helper;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.LocalDate;

import java.util.Calendar;
import java.util.Date;

public class ScanDateHelper {

	static final String COPYRIGHT = "(C) Copyright Sample Software Ltd 2001,2010. All rights reserved.";

	private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
			ScanDateHelper.class);

	/**
	 * Calculates the next scan time.
	 * 
	 * @param initScanTime
	 *            - initial scan time
	 * @param scanFreqUnit
	 *            - scan frequency unit
	 * @param scanFreq
	 *            - scan frequency (number)
	 * @param currentTime
	 * @return next scan time as a LocalDate object.
	 * @throws SlmException
	 */
	public static LocalDate calculateNextScanTime(LocalDate initScanTime,
			int scanFreqUnit, int scanFreq, Date currentTime) throws SlmException {

		// Stays null unless the loop below runs at least once.
		Date nextScanDate = null;

		Calendar nowCal = Calendar.getInstance();
		nowCal.setTime(currentTime);

		Calendar scanCal = initScanTime.getDateAsLocalCalendar();

		// if now is "before" initial Scan time, then return initial
		if (nowCal.before(scanCal)) {

			// The caller gets back the same object it passed in.
			return initScanTime;

			// if initial Scan time is "before" now, or they "equal"
		} else if (scanCal.before(nowCal) || scanCal.equals(nowCal)) {

			// Unit 0 means no repetition, so there is no next scan once the initial time has
			// passed.
			if (scanFreqUnit == 0) {

				// if scan frequency unit is none, then return null
				return null;

			} else {

				// else increment the scan, as long as now is "after" it

				if (scanFreq <= 0) {
					trace.jtraceError("calculateScanTimes",
							"Non positive value of scan frequency: " + scanFreq, true);
					return null;
				}

				int timeUnit = 0;
				// Units: 1 = days, 2 = weeks, 3 = months. Any other nonzero unit throws.
				switch (scanFreqUnit) {
				case 1:
					timeUnit = Calendar.DAY_OF_YEAR;
					break;
				case 2:
					timeUnit = Calendar.WEEK_OF_YEAR;
					break;
				case 3:
					timeUnit = Calendar.MONTH;
					break;
				default:
					trace.jtraceError("calculateScanTimes",
							"Unknown type of schedule unit: " + scanFreqUnit, true);
					throw new SlmException("CODIF8052E");
				}

				// increment scan time by the scan frequency unit
				while (scanCal.before(nowCal)) {
					// Each add starts from the previous result, so a monthly day-31 schedule
					// clamps and then drifts (Jan 31, Feb 28, Mar 28). A result equal to now
					// counts as due and stops the loop.
					scanCal.add(timeUnit, scanFreq);
					nextScanDate = scanCal.getTime();
				}

			}

		}

		// When the initial time equals now exactly, the loop never runs and null is passed here.
		return LocalDate.parseDateAsLocal(nextScanDate);

	}

}
