/*
 * Turns a SkippedInstances entity into one JSON object holding four arrays. Three arrays come from
 * the lists inside its ignored part and one from its split part. Each entry is a small object
 * keyed by lowercased field names, and every array is present even when its list is empty.
 */
package com.ibm.license.mgmt.rest.swinstance;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.license.mgmt.model.entities.IgnoredInstance;
import com.ibm.license.mgmt.model.entities.IgnoredInstanceConfirm;
import com.ibm.license.mgmt.model.entities.IgnoredInstanceRebundle;
import com.ibm.license.mgmt.model.entities.IgnoredInstances;
import com.ibm.license.mgmt.model.entities.SkippedInstances;
import com.ibm.license.mgmt.model.entities.SplitInstance;
import com.ibm.license.mgmt.model.entities.SplitInstances;

public class SkippedInstancesJSONConverter {

	/**
	 * The keys are lowercased once, when the class loads, giving "id", "targetid" and "splitdate".
	 */
	private static final String ID = "Id".toLowerCase();
	private static final String TARGET_ID = "TargetId".toLowerCase();
	private static final String SPLIT_DATE = "SplitDate".toLowerCase();

	private static final String TYPE_SPLIT = "split";
	private static final String TYPE_IGNORED = "ignored";
	private static final String TYPE_IGNORED_REBUNDLE = "ignoredrebundle";
	private static final String TYPE_IGNORED_CONFIRM = "ignoredconfirm";



	/**
	 * si, si.getIgnored() and si.getSplit() must not be null, because each is dereferenced without
	 * a check. For example, ignored instances with ids 5 and 7 and nothing else give
	 * {"ignored":[{"id":5},{"id":7}],"ignoredrebundle":[],"ignoredconfirm":[],"split":[]}.
	 */
	public JSONObject beanToJSONObject(SkippedInstances si) {
		JSONObject skippedOjb = new JSONObject();

		JSONArray ignoredObj = ignoredInstancesToBean(si.getIgnored());
		// All three ignored arrays read the same IgnoredInstances object, each taking a different
		// list from it.
		JSONArray ignoredObjR = ignoredInstancesRebundleToBean(si.getIgnored());
		JSONArray ignoredObjC = ignoredInstancesConfirmToBean(si.getIgnored());
		JSONArray splitObj = splitInstancesToBean(si.getSplit());

		skippedOjb.put(TYPE_IGNORED, ignoredObj);
		skippedOjb.put(TYPE_IGNORED_REBUNDLE, ignoredObjR);
		skippedOjb.put(TYPE_IGNORED_CONFIRM, ignoredObjC);
		skippedOjb.put(TYPE_SPLIT, splitObj);

		return skippedOjb;
	}
	
	/**
	 * Each ignored entry keeps only its id; the rebundle and confirm methods below follow the same
	 * pattern on their own lists.
	 */
	@SuppressWarnings("unchecked")
	private JSONArray ignoredInstancesToBean(IgnoredInstances ignored) {
		JSONArray array = new JSONArray();
		
		for(IgnoredInstance inst: ignored.getIgnoredInstance()) {
			JSONObject obj = new JSONObject();
			
			obj.put(ID, inst.getId());
			
			array.add(obj);
		}
		
		return array;
	}
	
	@SuppressWarnings("unchecked")
	private JSONArray ignoredInstancesRebundleToBean(IgnoredInstances ignored) {
		JSONArray array = new JSONArray();
		
		for(IgnoredInstanceRebundle inst: ignored.getIgnoredInstanceRebundle()) {
			JSONObject obj = new JSONObject();
			
			obj.put(ID, inst.getId());
			
			array.add(obj);
		}
		
		return array;
	}	
	
	@SuppressWarnings("unchecked")
	private JSONArray ignoredInstancesConfirmToBean(IgnoredInstances ignored) {
		JSONArray array = new JSONArray();
		
		for(IgnoredInstanceConfirm inst: ignored.getIgnoredInstanceConfirm()) {
			JSONObject obj = new JSONObject();
			
			obj.put(ID, inst.getId());
			
			array.add(obj);
		}
		
		return array;
	}


	/**
	 * Split entries carry the target id and the split date besides the id; the date goes in
	 * exactly as the entity returns it, with no formatting here.
	 */
	@SuppressWarnings("unchecked")
	private JSONArray splitInstancesToBean(SplitInstances split) {
		JSONArray array = new JSONArray();
		
		for(SplitInstance inst: split.getSplitInstaces()) {
			JSONObject obj = new JSONObject();
			
			obj.put(ID, inst.getId());
			obj.put(TARGET_ID, inst.getTargetId());
			obj.put(SPLIT_DATE, inst.getSplitDate());
			
			array.add(obj);
		}
		
		return array;
	}
	
}
