/*
 * Stand-in for the console toolkit that the console screens are built on: one cell of a table row or one item of a list.
 * It has a name, the title shown, an optional image, hint and action, and a user object.
 */
package com.ibm.ui.framework;

public class ItemDescriptor {

    private String name;

    private String title;

    private String imageSrc;

    private String hintText;

    private ActionDescriptor action;

    private Object userObject;

    public ItemDescriptor(String name, String title) {
        this.name = name;
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageSrc() {
        return imageSrc;
    }

    public void setImageSrc(String imageSrc) {
        this.imageSrc = imageSrc;
    }

    public String getHintText() {
        return hintText;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
    }

    public ActionDescriptor getAction() {
        return action;
    }

    public void setAction(ActionDescriptor action) {
        this.action = action;
    }

    public Object getUserObject() {
        return userObject;
    }

    public void setUserObject(Object userObject) {
        this.userObject = userObject;
    }

    @Override
    public String toString() {
        return title;
    }
}
