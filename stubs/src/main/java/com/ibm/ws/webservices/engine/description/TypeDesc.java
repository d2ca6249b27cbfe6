/*
 * Stand-in for the SOAP engine's type description: the Java class of a bean type, its fields
 * (Java name, XML element name and XML type) and options such as the generator's build label.
 */
package com.ibm.ws.webservices.engine.description;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

public class TypeDesc {

    private final Class javaClass;

    private final List<FieldDesc> fields = new ArrayList<FieldDesc>();

    private final Map<String, Object> options = new HashMap<String, Object>();

    public TypeDesc(Class javaClass) {
        this.javaClass = javaClass;
    }

    public Class getJavaClass() {
        return javaClass;
    }

    public void setOption(String name, Object value) {
        options.put(name, value);
    }

    public Object getOption(String name) {
        return options.get(name);
    }

    public void addFieldDesc(FieldDesc field) {
        fields.add(field);
    }

    public FieldDesc[] getFields() {
        return fields.toArray(new FieldDesc[fields.size()]);
    }

    /** The field whose XML name is the one given (compared by value), or null. */
    public FieldDesc getFieldByXmlName(QName xmlName) {
        for (FieldDesc field : fields) {
            if (xmlName.equals(field.getXmlName())) {
                return field;
            }
        }
        return null;
    }
}
