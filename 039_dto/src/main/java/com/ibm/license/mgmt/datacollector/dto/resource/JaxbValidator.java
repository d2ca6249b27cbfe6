/*
 * Checks a JAXB model object graph for required elements left null, using reflection over declared
 * fields. validateRequiredRecursive reads each field's XmlElement annotation, records a message
 * for every required field holding null, and descends into fields whose declared type
 * isComplexType accepts, including each element of a List field. Messages for one object are
 * gathered and thrown together as one ValidationException after all of its fields have been read.
 */
package com.ibm.license.mgmt.datacollector.dto.resource;

import com.ibm.license.mgmt.datacollector.dto.model.CapacityReport;
import com.ibm.license.mgmt.datacollector.dto.model.CloudLayer;
import com.ibm.license.mgmt.datacollector.dto.model.ClusterLayer;
import com.ibm.license.mgmt.datacollector.dto.model.CouldVmLayer;
import com.ibm.license.mgmt.datacollector.dto.model.GroupLayer;
import com.ibm.license.mgmt.datacollector.dto.model.GuestLayer;
import com.ibm.license.mgmt.datacollector.dto.model.HostLayer;
import com.ibm.license.mgmt.datacollector.dto.model.Resource;
import com.ibm.license.mgmt.vmmanager.model.Decomissioning;

import java.lang.reflect.Field;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;

public class JaxbValidator {

    /**
     * Checked exception carrying either the joined required-field messages or a reflection failure
     * prefixed by the field name.
     */
    public static class ValidationException extends Exception {
        
        public ValidationException(String message, Throwable cause) {
            super(message, cause);
        }

        public ValidationException(String message) {
            super(message);
        }
    }

    public static void validateRequiredRecursive(Object o) throws ValidationException {
        StringBuilder errors = new StringBuilder();
        // getDeclaredFields returns only fields declared on the object's own class, so inherited
        // fields are neither checked nor descended into.
        Field[] fields = o.getClass().getDeclaredFields();
        for (Field field: fields) {
            // The model fields are protected, so access must be opened before field.get can read
            // them.
            field.setAccessible(true);
            XmlElement annotation = field.getAnnotation(XmlElement.class);
            try {
                if (annotation != null && annotation.required() && field.get(o)==null) {
                    // Messages are separated by one space; a HostLayer with null uuid and name
                    // yields "HostLayer: required field 'uuid' is null." plus the matching name
                    // message, in the order the fields are visited.
                    if (errors.length() != 0) {
                        errors.append(" ");
                    }
                    String message = String.format("%s: required field '%s' is null.", o.getClass().getSimpleName(), field.getName());
                    errors.append(message);
                }
                if (isComplexType(field.getType())) {
                    // A null list is skipped, and a ValidationException thrown while checking any
                    // child propagates at once, so messages already collected for this object are
                    // not reported.
                    if (List.class.isAssignableFrom(field.getType())) {
                        if (field.get(o)!=null) {
                            for (Object elem : (List<?>) field.get(o)) {
                                validateRequiredRecursive(elem);
                            }
                        }
                    }
                    else if (field.get(o)!=null) {
                        validateRequiredRecursive(field.get(o));
                    }
                }
            } catch (IllegalArgumentException e) {
                throw new ValidationException(field.getName()+" "+e);
            } catch (IllegalAccessException e) {
                throw new ValidationException(field.getName()+" "+e);
            }
        }
                
        // Thrown only after every field of this object is checked, so one exception lists all of
        // its null required fields.
        if (errors.length() != 0) {
            throw new ValidationException(errors.toString());
        }
    }

    /**
     * Uses equals on the exact declared field type, so a subclass or a field declared as another
     * collection type such as ArrayList is not descended into.
     */
    private static boolean isComplexType(Class<?> clazz) {
        return clazz.equals(CapacityReport.class) ||
               clazz.equals(ClusterLayer.class) ||
               clazz.equals(HostLayer.class) ||
               clazz.equals(GuestLayer.class) ||
               clazz.equals(GroupLayer.class) ||
               clazz.equals(CloudLayer.class) ||
               clazz.equals(CouldVmLayer.class) ||
               clazz.equals(Resource.class) ||
               clazz.equals(Decomissioning.class) ||
               clazz.equals(List.class); 
    }

}
