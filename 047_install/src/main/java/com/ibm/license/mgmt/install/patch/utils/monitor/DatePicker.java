/*
 * A JSpinner over a SpinnerDateModel displays its date with a given pattern or with the default
 * one. A null date leaves the model's initial value, the current time.
 */
package com.ibm.license.mgmt.install.patch.utils.monitor;

import java.util.Date;

import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;

public class DatePicker extends JSpinner 
{
    /**
     * The default pattern, used by the one-argument constructor.
     */
    String format = "yy-MM-dd HH:mm:ss";

    public DatePicker(final String format, final Date date)
    {
    	   this.format = format;
           this.setModel(new SpinnerDateModel());
           DateEditor timeEditor = new DateEditor(this, format);
           this.setEditor(timeEditor);
           if (date != null)
        	   setValue(date);           
    }
    
    public DatePicker(final Date date)
    {
       this.setModel(new SpinnerDateModel());
       DateEditor timeEditor = new DateEditor(this, format);
       this.setEditor(timeEditor);
       if (date != null)
    	   setValue(date);
       // Only this constructor left-aligns the editor text.
       timeEditor.getTextField().setHorizontalAlignment(JTextField.LEFT);
    }

    public Date getDate() {
        return (Date)this.getValue();
    }
}
