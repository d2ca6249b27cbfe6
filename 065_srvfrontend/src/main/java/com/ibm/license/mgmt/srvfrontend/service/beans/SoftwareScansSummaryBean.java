package com.ibm.license.mgmt.srvfrontend.service.beans;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

/**
 * Scan counts and the notification flag are set only by the constructor, and the class has no
 * setters, so the values are fixed once the bean is built.
 */
public class SoftwareScansSummaryBean
{
    /**
     * The copyright string
     */
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    /**
     * Successful scans count
     */
    private int successfulScansCount;

    /**
     * Failed scans count
     */
    private int failedScansCount;

    /**
     * If the notification settings are set up properly across the product
     */
    private boolean notificationSetUp;


    /**
     * Constructor
     *
     * @param successfulScansCount the count of successful scans
     * @param failedScansCount the count of failed scans
     * @param notificationSetUp whether the software scanning notification is set up properly
     */
    public SoftwareScansSummaryBean(int successfulScansCount, int failedScansCount, boolean notificationSetUp)
    {
        // The counts are stored without checking; negative values are accepted as they are.
        this.successfulScansCount = successfulScansCount;
        this.failedScansCount = failedScansCount;
        this.notificationSetUp = notificationSetUp;
    }


    /**
     * Returns the failed scans count
     *
     * @return the failed scans count
     */
    public int getFailedScansCount()
    {
        return failedScansCount;
    }


    /**
     * Returns the successful scans count
     *
     * @return the successful scans count
     */
    public int getSuccessfulScansCount()
    {
        return successfulScansCount;
    }


    /**
     * Whether the software scanning notification is set up properly across the product
     *
     * @return true if notification settings are set up properly; false otherwise
     */
    public boolean isNotificationSetUp()
    {
        // This flag is independent of the two counts.
        return notificationSetUp;
    }

}
