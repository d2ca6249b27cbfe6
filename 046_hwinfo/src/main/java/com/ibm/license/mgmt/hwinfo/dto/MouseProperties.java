package com.ibm.license.mgmt.hwinfo.dto;

/**
 * Data Transfer Object with Mouse attributes
 */
public class MouseProperties
{
    public static final String COPYRIGHT =
        "(C) Copyright Acme Systems 2001,2010. " +
        "All rights reserved.";

    /**
     * id alone identifies a mouse in equals. buttons is boxed so null can mean no value, and its
     * setter accepts any Integer.
     */
    private String id;
    private String model;
    private String type;
    private Integer buttons;

    /**
     * Compares this object with the specified object using the identifying
     * attribute id.
     * 
     * @param o - object to be compared.
     * @return <code>boolean true</code> if the objects are equal, otherwise
     *                                   <code>boolean false</code>.
     */
    @Override
    public boolean equals(Object o)
    {
        // equals(null) returns false because instanceof fails on null. Two mice whose ids are both
        // null are equal.
        if (o instanceof MouseProperties)
        {
            MouseProperties mouse = (MouseProperties) o;
            return 
                this.id == null 
                    ? mouse.id == null
                    : this.id.equals(mouse.id);
        }
        else
        {
            return false;
        }
    }

    /**
     * @return the buttons
     */
    public Integer getButtons()
    {
        return buttons;
    }

    /**
     * @param buttons the buttons to set
     */
    public void setButtons(Integer buttons)
    {
        this.buttons = buttons;
    }

    /**
     * @return the id
     */
    public String getId()
    {
        return id;
    }

    /**
     * @param id the id to set (truncated to 32 characters)
     */
    public void setId(String id)
    {
        // The id equals compares is subsrt's result for a limit of 32. Two inputs that subsrt maps
        // to the same string therefore make equal objects.
        this.id = HwInfoDTOUtil.subsrt(id, 32);
    }

    /**
     * @return the model
     */
    public String getModel()
    {
        return model;
    }

    /**
     * @param model the model to set (truncated to 254 characters)
     */
    public void setModel(String model)
    {
        this.model = HwInfoDTOUtil.subsrt(model, 254);
    }

    /**
     * @return the type
     */
    public String getType()
    {
        return type;
    }

    /**
     * @param type the type to set (truncated to 32 characters)
     */
    public void setType(String type)
    {
        this.type = HwInfoDTOUtil.subsrt(type, 32);
    }

    /**
     * Compares this object with the specified object using all attributes.
     * 
     * @param o - object to be compared.
     * @return <code>boolean true</code> if the objects are equal, otherwise
     *                                   <code>boolean false</code>.
     */
    public boolean deepEquals(MouseProperties o)
    {
        // o must not be null, or the first field read throws NullPointerException. Null matches
        // only null.
        return
            (this.id == null 
                 ? o.id == null 
                 : this.id.equals(o.id)) &&
            (this.model == null 
                 ? o.model == null 
                 : this.model.equals(o.model)) &&
            (this.type == null 
                 ? o.type == null 
                 : this.type.equals(o.type)) &&
            (this.buttons == null 
                 ? o.buttons == null 
                 : this.buttons.equals(o.buttons));
    }

    /**
     * Returns string representation of this object.
     * 
     * @return the String holding description of the object.
     */
    @Override
    public String toString()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("[MouseProperties: ");
        buffer.append("id=");
        buffer.append(this.getId());
        buffer.append(";model=");
        buffer.append(this.getModel());
        buffer.append(";type=");
        buffer.append(this.getType());
        buffer.append(";buttons=");
        buffer.append(this.getButtons());
        buffer.append("]");
        return buffer.toString();
    }

    /**
     * Method returns hash code value of this object.<br>
     * This implementation always returns 42, so every object has the same
     * hash code.
     * 
     * @return hash code value of this object
     */
    @Override
    public int hashCode()
    {
        // A constant keeps the hashCode contract. A non-constant replacement may depend on id
        // only.
        return 42;
    }
}
