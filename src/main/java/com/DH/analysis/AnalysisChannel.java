package com.dh.analysis;

import com.dh.plugin.base.analysis.DHBaseAnalysis;

/**
 * An analysis channel com.dh.analysis.channel.<name>.DHAnalysis2<name> that DHAnalysis loads by
 * name and hands the calls to.
 */
public abstract class AnalysisChannel extends DHBaseAnalysis {
}
