package com.ibm.license.mgmt.hwinfo.dto;

/**
 * Class represent a printer installed on specific computer.
 *
 */
public class InstPrinterProperties
{
    /**
     * The copyright notice.
     */
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /**
     * computerId, printerId and index are the only fields that equals compares. The other fields
     * matter only to deepEquals. Each String setter passes its argument through
     * HwInfoDTOUtil.subsrt with a limit for that field, so a getter can return a value that
     * differs from what was given to its setter.
     */
    private long    computerId;
    private String  printerId;
    private int     index;
    private String  printerName;
    private String  printerLocation;
    private String  printerIsLocal;
    private String  drvName;
    private String  drvVersion;
    private String  portName;

    /**
     * @return Returns the drvName.
     */
    public String getDrvName()
    {
        return drvName;
    }
    /**
     * @param drvName The drvName to set.
     */
    public void setDrvName(
            String drvName)
    {
        // Limit 254 is shared by drvName, drvVersion, portName, printerLocation and printerName.
        this.drvName = HwInfoDTOUtil.subsrt(drvName, 254);
    }
    /**
     * @return Returns the drvVersion.
     */
    public String getDrvVersion()
    {
        return drvVersion;
    }
    /**
     * @param drvVersion The drvVersion to set.
     */
    public void setDrvVersion(
            String drvVersion)
    {
        this.drvVersion = HwInfoDTOUtil.subsrt(drvVersion, 254);
    }
    /**
     * @return Returns the portName.
     */
    public String getPortName()
    {
        return portName;
    }
    /**
     * @param portName The portName to set.
     */
    public void setPortName(
            String portName)
    {
        this.portName = HwInfoDTOUtil.subsrt(portName, 254);
    }
    /**
     * @return Returns the printerId.
     */
    public String getPrinterId()
    {
        return printerId;
    }
    /**
     * @param printerId The printerId to set.
     */
    public void setPrinterId(
            String printerId)
    {
        // printerId takes part in equals, so identity is decided on the value subsrt returns for
        // limit 32, not on the raw argument.
        this.printerId = HwInfoDTOUtil.subsrt(printerId, 32);
    }

    /**
     * @return Returns the printerIsLocal.
     */
    public String getPrinterIsLocal()
    {
        return printerIsLocal;
    }
    /**
     * @param printerIsLocal The printerIsLocal to set.
     */
    public void setPrinterIsLocal(
            String printerIsLocal)
    {
        // Limit 1 leaves room for a single-character flag only.
        this.printerIsLocal = HwInfoDTOUtil.subsrt(printerIsLocal, 1);
    }

    /**
     * @return Returns the printerLocation.
     */
    public String getPrinterLocation()
    {
        return printerLocation;
    }
    /**
     * @param printerLocation The printerLocation to set.
     */
    public void setPrinterLocation(
            String printerLocation)
    {
        this.printerLocation = HwInfoDTOUtil.subsrt(printerLocation, 254);
    }
    /**
     * @return Returns the printerName.
     */
    public String getPrinterName()
    {
        return printerName;
    }


    /**
     * @param printerName The printerName to set.
     */
    public void setPrinterName(
            String printerName)
    {
        this.printerName = HwInfoDTOUtil.subsrt(printerName, 254);
    }
    /**
     * @return Returns the computerId.
     */
    public long getComputerId()
    {
        return computerId;
    }
    /**
     * @param computerId The computerId to set.
     */
    public void setComputerId(
            long computerId)
    {
        this.computerId = computerId;
    }
    /**
     * @return Returns the index.
     */
    public int getIndex()
    {
        return index;
    }
    /**
     * @param index The index to set.
     */
    public void setIndex(
            int index)
    {
        this.index = index;
    }

    /**
     * Attributes computerId, printerId and index are taken into account
     * only, when compared two objects.
     */
    public boolean equals(Object object)
    {
        /* check if objects are of same class */
        if (object instanceof InstPrinterProperties)
        {
            /* cast parameter to InstPrinterProperties class */
            InstPrinterProperties instPrinters = (InstPrinterProperties) object;

            // A null printerId is equal only to another null printerId. computerId and index are
            // compared as primitives. A subclass instance also passes the instanceof test, while a
            // null argument fails it, so equals(null) returns false.
            return computerId == instPrinters.computerId
                    && (printerId == null ? instPrinters.printerId == null : printerId.equals(instPrinters.printerId))
                    && index == instPrinters.index;
        }

        /* classes don't match - this is different object */
        return false;
    }

    /**
     * Compare all elements of object (extends {@link Object#equals} method)
     *
     * @param printer - verified object
     * @return true if all elements are equal; otherwise false
     */
    public boolean deepEquals(InstPrinterProperties printer)
    {
        // The argument must not be null, because reading printer.computerId throws
        // NullPointerException. Unlike equals, this compares every field, so two objects can be
        // equal without being deepEquals.
        return computerId == printer.computerId
        && (printerId == null ? printer.printerId == null : printerId.equals(printer.printerId))
        && index == printer.index
        && (printerName == null ? printer.printerName == null : printerName.equals(printer.printerName))
        && (printerLocation == null ? printer.printerLocation == null : printerLocation.equals(printer.printerLocation))
        && (printerIsLocal == null ? printer.printerIsLocal == null : printerIsLocal.equals(printer.printerIsLocal))
        && (drvName == null ? printer.drvName == null : drvName.equals(printer.drvName))
        && (drvVersion == null ? printer.drvVersion == null : drvVersion.equals(printer.drvVersion))
        && (portName == null ? printer.portName == null : portName.equals(printer.portName));
    }

    /**
     * Prints all elements of object
     *
     * @return String which contains this object
     */
    public String toString()
    {
        // Null String fields print as "null". computerId and index always print as numbers.
        StringBuffer buffer = new StringBuffer();
        buffer.append("[InstPrinterProperties: ");
        buffer.append("computerId=");
        buffer.append(this.getComputerId());
        buffer.append(";printerId=");
        buffer.append(this.getPrinterId());
        buffer.append(";index=");
        buffer.append(this.getIndex());
        buffer.append(";printerName=");
        buffer.append(this.getPrinterName());
        buffer.append(";printerLocation=");
        buffer.append(this.getPrinterLocation());
        buffer.append(";printerIsLocal=");
        buffer.append(this.getPrinterIsLocal());
        buffer.append(";drvName=");
        buffer.append(this.getDrvName());
        buffer.append(";drvVersion=");
        buffer.append(this.getDrvVersion());
        buffer.append(";portName=");
        buffer.append(this.getPortName());
        buffer.append("]");
        return buffer.toString();
    }

    /**
     * A constant keeps hashCode consistent with equals, whatever fields equals compares. Every
     * instance gets the same hash, so hash-based collections rely on equals alone to tell entries
     * apart.
     */
    public int hashCode()
    {
        return 42;
    }
}
