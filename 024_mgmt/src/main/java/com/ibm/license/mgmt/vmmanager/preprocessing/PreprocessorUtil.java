/*
 * Runs the standard cleanup on a Root in a fixed order and traces the time taken by each stage and
 * by the whole run. Five single-pass checks share one batched walk. Guest de-duplication and the
 * Hyper-V passes then each walk the tree on their own, so they see the tree as already pruned by
 * the batch.
 */
package com.ibm.license.mgmt.vmmanager.preprocessing;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.vmmanager.model.Root;

import java.util.ArrayList;
import java.util.List;

public class PreprocessorUtil {
	
	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(PreprocessorUtil.class);
	
	/**
	 * Applies a standard set of preprocessors to the root object
	 * @param root
	 */
	public static void applyPreprocessors(Root root) {
		BatchProcessor batchPreprocessor = new BatchProcessor();
		// Order matters because a child that returns false hides the element from later children.
		// For example, a disconnected host is removed before DeleteHostDuplicates can record its
		// id, so a connected copy seen later is not treated as a duplicate.
		batchPreprocessor.add(new DeleteHostsWithNullUUID());
		batchPreprocessor.add(new DeleteGuestsWithNullUUID());
		batchPreprocessor.add(new DeleteDisconnectedHosts());
		batchPreprocessor.add(new DeleteStandaloneIncompleteHierarchies());
		batchPreprocessor.add(new DeleteHostDuplicates());

		List<AbstractPreprocessor> preprocessors = new ArrayList<AbstractPreprocessor>();
		preprocessors.add(batchPreprocessor);
		// DeleteGuestDuplicates needs two full walks of its own, so it cannot be a batch child,
		// since the batch never calls a child's preprocess.
		preprocessors.add(new DeleteGuestDuplicates());
		preprocessors.add(new PreprocessHyperV());

		long startTime = System.currentTimeMillis();
		for (AbstractPreprocessor p : preprocessors) {
			long startTime2 = System.currentTimeMillis();
			p.preprocess(root);
			trace.jtrace("applyPreprocessors()", "preprocessor " + p.getClass() + " finished, time: " + 
					(System.currentTimeMillis() - startTime2)+"ms");			
		}
		trace.jtrace("applyPreprocessors()", "preprocessing finished, time: " + 
				(System.currentTimeMillis() - startTime)+"ms");
	}

}
