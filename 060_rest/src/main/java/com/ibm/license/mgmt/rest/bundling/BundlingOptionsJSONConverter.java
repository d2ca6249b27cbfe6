/*
 * Converts between BundlingOptionType and its JSON form {"softwareinstanceid": id, "options":
 * [{"productguid": ..., "productname": ...}, ...]}. List handling is inherited from
 * AbstractJSONConverter, whose listToJSONArray the resource calls.
 */
package com.ibm.license.mgmt.rest.bundling;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.license.mgmt.rest.AbstractJSONConverter;
import com.ibm.license.mgmt.rest.bundling.generated.BundlingOptionType;

import java.util.Iterator;

public class BundlingOptionsJSONConverter extends
        AbstractJSONConverter<BundlingOptionType> {

    private static final String SOFTWARE_INSTANCE_ID = "softwareinstanceid";
    private static final String OPTIONS = "options";
    private static final String GUID = "productguid";
    private static final String NAME = "productname";

    @Override
    public JSONObject beanToJSONObject(BundlingOptionType entity) {
        JSONObject obj = new JSONObject();
        obj.put(SOFTWARE_INSTANCE_ID, entity.getSoftwareInstanceId());
        JSONArray array = new JSONArray();
        for (BundlingOptionType.Options.Product product : entity.getOptions().getProduct()) {
            JSONObject prodObj = new JSONObject();
            prodObj.put(GUID, product.getProductGuid());
            prodObj.put(NAME, product.getProductName());
            array.add(prodObj);
        }
        obj.put(OPTIONS, array);
        return obj;
    }

    @Override
    public BundlingOptionType jsonObjectToBean(JSONObject object) {
        BundlingFactory bf = new BundlingFactory();
        BundlingOptionType bot = bf.createBundlingOptionType();
        bot.setSoftwareInstanceId((Long) object.get(SOFTWARE_INSTANCE_ID));
        JSONArray options = (JSONArray) object.get(OPTIONS);
        if (options.size() > 0) {
            BundlingOptionType.Options opts = bf.createBundlingOptionTypeOptions();
            bot.setOptions(opts);
            Iterator<Object> iter = options.iterator();
            while (iter.hasNext()) {
                // Each array element must be a JSON object; a missing productguid or productname
                // key becomes a null field.
                JSONObject obj = (JSONObject) iter.next();
                BundlingOptionType.Options.Product product =
                        bf.createBundlingOptionTypeOptionsProduct();
                product.setProductGuid((String) obj.get(GUID));
                product.setProductName((String) obj.get(NAME));
                opts.getProduct().add(product);
            }
        }
        return bot;
    }

}
