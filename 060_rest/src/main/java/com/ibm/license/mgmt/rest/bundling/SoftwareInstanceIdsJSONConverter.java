/*
 * Converts a SoftwareInstanceIdsType to and from {"softwareinstanceid": [id, ...]}, keeping list
 * order; the class is visible only within this package.
 */
package com.ibm.license.mgmt.rest.bundling;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.license.mgmt.rest.AbstractJSONConverter;
import com.ibm.license.mgmt.rest.bundling.generated.SoftwareInstanceIdsType;

import java.util.Iterator;

class SoftwareInstanceIdsJSONConverter extends
        AbstractJSONConverter<SoftwareInstanceIdsType> {

    private static final String SOFTWARE_INSTANCE_ID = "softwareinstanceid";

    @Override
    public JSONObject beanToJSONObject(SoftwareInstanceIdsType entity) {
        JSONObject obj = new JSONObject();
        JSONArray arr = new JSONArray();
        for (Long id : entity.getSoftwareInstanceId()) {
            arr.add(id);
        }
        obj.put(SOFTWARE_INSTANCE_ID, arr);
        return obj;
    }

    @Override
    public SoftwareInstanceIdsType jsonObjectToBean(JSONObject object) {
        BundlingFactory bf = new BundlingFactory();
        SoftwareInstanceIdsType idsType = bf.createSoftwareInstanceIdsType();
        JSONArray arr = (JSONArray) object.get(SOFTWARE_INSTANCE_ID);
        if (arr.size() > 0) {
            Iterator<Object> iter = arr.iterator();
            while (iter.hasNext()) {
                Long id = (Long) iter.next();
                idsType.getSoftwareInstanceId().add(id);
            }
        }
        return idsType;
    }

}
