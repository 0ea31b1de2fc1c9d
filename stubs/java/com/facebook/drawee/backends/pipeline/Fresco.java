package com.facebook.drawee.backends.pipeline;

/**
 * Stand-in for Fresco, whose AAR needs libraries no registry here serves: the entry point that
 * makes controller builders.
 */
public class Fresco {
	public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
		return new PipelineDraweeControllerBuilder();
	}
}
